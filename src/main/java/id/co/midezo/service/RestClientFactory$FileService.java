/*
 * Turns char arrays into text by XORing them with a keystream from an AES-128 cipher fed back on
 * itself, and caches each result by its input. The first decrypt call runs initTables, which
 * builds the S-box, four round tables, the expanded round keys and four seed words. That call also
 * records a stack-frame index through locateCaller and then publishes everything in the volatile
 * tables array. Each decrypt call mixes the hash of that frame's class and method name into the
 * seed, together with the input's last char and the short argument. Helper calls go through lazily
 * linked method handles whose call site or link error is stored in Linkage.cells, and the first
 * stored entry per slot is reused.
 */
package id.co.midezo.service;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class RestClientFactory$FileService
{
    /**
     * Slot layout: 0 S-box bytes, 1–4 round lookup tables, 5 expanded round keys, 6 four seed
     * words, 7 the boxed stack-frame index; null until initTables publishes a complete array.
     */
    private static volatile Object[] tables;
    /**
     * Maps the input text, taken before any XOR, to its result.
     */
    private static volatile ConcurrentHashMap cache;
    
    
    /**
     * Links a constant call site to a method found by owner class, name and descriptor; kind picks
     * the lookup and asType adapts the handle to the call site's type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, String unusedName, final MethodType type, final int kind, final String owner, final String member, final String descriptor) {
        MethodHandle implementation;
        try {
            final Class<?> receiver = Class.forName(owner);
            final MethodType implementationType = MethodType.fromMethodDescriptorString(descriptor, RestClientFactory$FileService.class.getClassLoader());
            // Kinds are JVM invoke opcodes: 182 invokevirtual and 185 invokeinterface both use
            // findVirtual, 184 invokestatic uses findStatic.
            switch (kind) {
                case 182:
                case 185: {
                    implementation = lookup.findVirtual(receiver, member, implementationType);
                    break;
                }
                case 184: {
                    implementation = lookup.findStatic(receiver, member, implementationType);
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // For a virtual target the receiver becomes the first parameter, so String.toCharArray
            // can be adapted to an (Object)Object site.
            implementation = implementation.asType(type);
        }
        catch (Exception ex) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(implementation);
    }
    
    private static final int rotateRight(final int n, final int n2) {
        // A shift by -n2 is taken mod 32, so this rotates right; rotateRight(0x01, 8) gives
        // 0x01000000.
        return n >>> n2 | n << -n2;
    }
    
    private static final int subWord(final byte[] array, final int n) {
        final int n2 = array[10] << 16;
        try {
            // Runs each of the four bytes of n through the table and keeps its position; the masks
            // keep every index within 0–255.
            return array[n & 0xFF] & 0xFF | (array[n >> 8 & 0xFF] & 0xFF) << 8 | (array[n >> 16 & 0xFF] & 0xFF) << 16 | array[n >> 24 & 0xFF] << 24;
        }
        catch (Throwable t) {
            try {
                return array[n & 0x7F] >> 8;
            }
            catch (Throwable t2) {
                return n2;
            }
        }
    }
    
    private static final void initTables() {
        final int[] array4 = new int[256];
        final byte[] sBox = new byte[256];
        final int[] array6 = new int[256];
        final int[] array7 = new int[256];
        final int[] array8 = new int[256];
        final int[] array9 = new int[256];
        final int[] array10 = new int[30];
        final long n = 9223372036854775807L;
        int n2 = 1;
        // Fills a table of powers of 3 in GF(2^8), reduced by 283 (0x11B): 1, then 1^2 = 3, then
        // 3^6 = 5.
        for (int n4 = 0; n4 < 256; ++n4) {
            array4[n4] = n2;
            n2 ^= n2 << 1 ^ (n2 >>> 7) * 283;
        }
        // Zero has no multiplicative inverse, so its S-box entry is set to 99 (0x63) directly.
        sBox[0] = 99;
        try {
            for (int n9 = 0; n9 < 255; ++n9) {
                // The inverse of 3^n9 is 3^(255−n9), so the loop reaches every nonzero byte
                // through the power table.
                final int n10 = array4[255 - n9];
                final int n11 = n10 | n10 << 8;
                // With the byte doubled into n11, the right shifts by 4 through 7 give its left
                // rotations by 4 through 1 in the low byte; the cast keeps only those 8 bits.
                final int n12 = n11 >> 4 ^ n11 >> 5 ^ n11 >> 6 ^ n11 >> 7;
                sBox[array4[n9]] = (byte)(n11 ^ n12 ^ 99);
            }
            for (int k = 0; k < 256; ++k) {
                int v = sBox[k];
                v &= 255;
                // n13 is 2·v in GF(2^8); n14 packs 3v, v, v, 2v from the high byte down, one
                // column of the combined SubBytes and MixColumns step.
                final int n13 = v << 1 ^ (v >>> 7) * 283;
                final int n14 = (n13 ^ v) << 24 ^ v << 16 ^ v << 8 ^ n13;
                array6[k] = n14;
                // Shifting by -8 shifts by 24, so these three tables are left rotations of array6
                // by 8, 16 and 24 bits.
                array7[k] = (n14 << 8 | n14 >>> -8);
                array8[k] = (n14 << 16 | n14 >>> -16);
                array9[k] = (n14 << 24 | n14 >>> -24);
            }
            int n15 = 1;
            int l = 0;
            // Round constants 1, 2, 4, … doubled in GF(2^8); the key schedule reads only the first
            // ten.
            while (l < 30) {
                array10[l] = n15;
                n15 = (n15 << 1 ^ (n15 >>> 7) * 283);
                ++l;
            }
        }
        catch (Exception ex) { }
        char[] array11 = (char[]) toCharArray1("");
        final byte[] array12 = new byte[array11.length * 2];
        int n16 = 0;
        while (n16 < array11.length) {
            // Splits each char into two bytes, low byte first, so a string of n chars gives 2n
            // bytes.
            array12[n16 * 2] = (byte)(array11[n16] & 255);
            array12[n16 * 2 + 1] = (byte)((array11[n16] & 65280) >> 8);
            ++n16;
        }
        array11 = (char[]) toCharArray2("");
        final byte[] array13 = new byte[array11.length * 2];
        int n17 = 0;
        while (n17 < array11.length) {
            array13[n17 * 2] = (byte)(array11[n17] & 255);
            array13[n17 * 2 + 1] = (byte)((array11[n17] & 65280) >> 8);
            ++n17;
        }
        final byte[] array14 = new byte[16];
        try {
            // Each key byte is picked from array12 at a position read from array13, masked to
            // 0–255.
            array14[0] = array12[array13[161] & 255];
            array14[1] = array12[array13[118] & 255];
            array14[2] = array12[array13[41] & 255];
            array14[3] = array12[array13[115] & 255];
            array14[4] = array12[array13[123] & 255];
            array14[5] = array12[array13[84] & 255];
            array14[6] = array12[array13[208] & 255];
            array14[7] = array12[array13[231] & 255];
        }
        catch (Exception ex) { }
        finally {
            // The finally block fills key bytes 8–15 even if filling bytes 0–7 threw.
            array14[8] = array12[array13[34] & 255];
            array14[9] = array12[array13[192] & 255];
            array14[10] = array12[array13[210] & 255];
            array14[11] = array12[array13[146] & 255];
            array14[12] = array12[array13[73] & 255];
            array14[13] = array12[array13[197] & 255];
            array14[14] = array12[array13[17] & 255];
            array14[15] = array12[array13[205] & 255];
        }
        // A 4-word (128-bit) key gives 10 rounds and 44 round-key words.
        final int length = 4;
        final int n21 = length + 6;
        final int[] array19 = new int[(n21 + 1) * 4];
        try {
            int n22 = 0;
            int n23 = 0;
            try {
                while (n23 < length * 4) {
                    // The index expression equals n22 itself; each word is assembled little-endian
                    // from four key bytes.
                    array19[(n22 >> 2) * 4 + (n22 & 0x3)] = (array14[n23] & 0xFF | (array14[n23 + 1] & 0xFF) << 8 | (array14[n23 + 2] & 0xFF) << 16 | array14[n23 + 3] << 24);
                    n23 += 4;
                    ++n22;
                }
            } catch (Exception ex5) { }
            final int n24 = (n21 + 1) * 4;
            for (int n25 = length; n25 < n24; ++n25) {
                int n26 = array19[(n25 - 1 >> 2) * 4 + (n25 - 1 & 0x3)];
                if (n25 % length == 0) {
                    // On a little-endian word a right rotation by 8 moves the first byte to the
                    // top, which is the schedule's RotWord; SubWord and the round constant follow.
                    // For n25 = 4 the constant is array10[0] = 1.
                    n26 = (callSubWordRotated(sBox, callRotateRight(n26, 8)) ^ array10[n25 / length - 1]);
                }
                else if (length > 6 && n25 % length == 4) {
                    n26 = callSubWord(sBox, n26);
                }
                // Each new word is the word four places back XORed with the adjusted previous
                // word.
                array19[(n25 >> 2) * 4 + (n25 & 0x3)] = (array19[(n25 - length >> 2) * 4 + (n25 - length & 0x3)] ^ n26);
            }
        }
        catch (Exception ex) { }
        final int[] array20 = new int[4];
        // The shift binds looser than the subtraction, so for any non-negative millis the long max
        // minus millis is non-negative, shifts to 0 and masks to 0, leaving the first constant
        // unchanged.
        array20[0] = (int)(-474844835 ^ n - callCurrentTimeMillis() >> 63 & 1L);
        array20[1] = -1263577428;
        array20[2] = -1585094898;
        array20[3] = -84370533;
        final Object[] tables = new Object[8];
        final Object[] array23 = tables;
        array23[0] = sBox;
        array23[1] = array6;
        array23[2] = array7;
        array23[3] = array8;
        array23[4] = array9;
        array23[5] = array19;
        array23[6] = array20;
        // Slot 7 is filled here, before publication, so decrypt never sees the table without a
        // frame index.
        callLocateCaller(array23);
        // Written last, through the volatile field, so readers see either null or every slot
        // filled.
        RestClientFactory$FileService.tables = tables;
    }
    
    private static final void locateCaller(final Object[] array) {
        int n = 0;
        while (true) {
            if (n != 0) {
                array[7] = 3;
                return;
            }
            try {
                // Setting n before the stack walk means a throw leads to one more pass, which only
                // stores 3 and returns.
                n = 2;
                final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                // Starts at 1 to skip the getStackTrace frame itself.
                for (int length = stackTrace.length, i = 1; i < length; ++i) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        try {
                            sb = sb.append(stackTrace[i].getClassName()).append(stackTrace[i].getMethodName());
                        }
                        catch (Exception ex) {
                            // Records 4 if reading a frame's names fails, but the finally block
                            // still tests whatever was appended.
                            array[7] = 4;
                        }
                    }
                    finally {
                        // remember the index of the frame whose class and method name hash matches
                        if (sb.toString().hashCode() == -480564792) {
                            array[7] = i;
                            return;
                        }
                    }
                }
            }
            catch (Exception ex) {
                continue;
            }
            // If no frame matches, slot 7 keeps whatever it held.
            return;
        }
    }
    
    /**
     * Needs x to be a char[] whose last char is a tag that is not decoded; x is overwritten in
     * place and the remaining chars are returned.
     */
    static final String decrypt(final Object x, final short n, final short n2, final byte b) {
        final ConcurrentHashMap cache = RestClientFactory$FileService.cache;
        // The key is built before the loop alters x, so it reflects the input, and a repeat call
        // with the same chars hits the cache.
        final String key = new String((char[]) x);
        if (cache.get(key) != null) {
            // Since the key is the chars alone, a cached value is returned whatever the short
            // argument or the calling frame of the later call.
            return (String)RestClientFactory$FileService.cache.get(key);
        }
        // The short is sign-extended, so a negative n sets the whole high half: n = -1 gives n3 =
        // -1 whatever the tag.
        final int n3 = (((char[]) x)[((char[]) x).length - 1] << 16) | n;
        if (tables == null) {
            // Threads racing here each build a full array; the last volatile write wins.
            initTables();
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Uses the frame at the index found during setup, so a call from another class or method
        // gives another hash and a different keystream.
        final int hashCode = (stackTrace[(int)tables[7]].getClassName() + stackTrace[(int)tables[7]].getMethodName()).hashCode();
        int n6 = hashCode ^ ((int[])tables[6])[0];
        int n7 = hashCode ^ ((int[])tables[6])[1];
        int n8 = (hashCode ^ ((int[])tables[6])[2] ^ n3);
        int n9 = hashCode ^ ((int[])tables[6])[3];
        
        final int[] array = (int[])tables[5];
        final int[] array2 = (int[])tables[1];
        final int[] array3 = (int[])tables[2];
        final int[] array4 = (int[])tables[3];
        final int[] array5 = (int[])tables[4];
        
        final byte[] array6 = (byte[])tables[0];

        char[] data = (char[]) x;
        
        try {
            final int n19 = data.length - 1;
            // Stops before the tag char, which is dropped from the result.
            for (int l = 0; l < n19; ++l) {
                // Eight chars are 128 bits, one cipher block, so a new keystream block is made at
                // l = 0, 8, 16 and so on.
                if (l % 8 == 0) {
                    // encrypt the running state once per block of eight chars
                    int n14 = n6 ^ array[0];
                    int n15 = n7 ^ array[1];
                    int n16 = n8 ^ array[2];
                    int n17 = n9 ^ array[3];
                    int i;
                    // Four passes of two rounds each make rounds 1–8 with keys 4–35; i ends at 36.
                    for (i = 4; i < 36; i += 8) {
                        final int n21 = array2[n14 & 0xFF] ^ array3[n15 >> 8 & 0xFF] ^ array4[n16 >> 16 & 0xFF] ^ array5[n17 >>> 24] ^ array[i];
                        final int n22 = array2[n15 & 0xFF] ^ array3[n16 >> 8 & 0xFF] ^ array4[n17 >> 16 & 0xFF] ^ array5[n14 >>> 24] ^ array[i + 1];
                        final int n23 = array2[n16 & 0xFF] ^ array3[n17 >> 8 & 0xFF] ^ array4[n14 >> 16 & 0xFF] ^ array5[n15 >>> 24] ^ array[i + 2];
                        final int n24 = array2[n17 & 0xFF] ^ array3[n14 >> 8 & 0xFF] ^ array4[n15 >> 16 & 0xFF] ^ array5[n16 >>> 24] ^ array[i + 3];
                        
                        n14 = (array2[n21 & 0xFF] ^ array3[n22 >> 8 & 0xFF] ^ array4[n23 >> 16 & 0xFF] ^ array5[n24 >>> 24] ^ array[i + 4]);
                        n15 = (array2[n22 & 0xFF] ^ array3[n23 >> 8 & 0xFF] ^ array4[n24 >> 16 & 0xFF] ^ array5[n21 >>> 24] ^ array[i + 5]);
                        n16 = (array2[n23 & 0xFF] ^ array3[n24 >> 8 & 0xFF] ^ array4[n21 >> 16 & 0xFF] ^ array5[n22 >>> 24] ^ array[i + 6]);
                        n17 = (array2[n24 & 0xFF] ^ array3[n21 >> 8 & 0xFF] ^ array4[n22 >> 16 & 0xFF] ^ array5[n23 >>> 24] ^ array[i + 7]);
                    }
                    // Round 9 uses round keys 36–39.
                    final int n25 = array2[n14 & 0xFF] ^ array3[n15 >> 8 & 0xFF] ^ array4[n16 >> 16 & 0xFF] ^ array5[n17 >>> 24] ^ array[i];
                    final int n26 = array2[n15 & 0xFF] ^ array3[n16 >> 8 & 0xFF] ^ array4[n17 >> 16 & 0xFF] ^ array5[n14 >>> 24] ^ array[i + 1];
                    final int n27 = array2[n16 & 0xFF] ^ array3[n17 >> 8 & 0xFF] ^ array4[n14 >> 16 & 0xFF] ^ array5[n15 >>> 24] ^ array[i + 2];
                    final int n28 = array2[n17 & 0xFF] ^ array3[n14 >> 8 & 0xFF] ^ array4[n15 >> 16 & 0xFF] ^ array5[n16 >>> 24] ^ array[i + 3];
                    // The last round uses the S-box alone, with no column mixing, and keys 40–43;
                    // the output is both the keystream block and the next input, so blocks chain
                    // by feedback.
                    n6 = array6[n25 & 0xFF] & 0xFF ^ (array6[n26 >> 8 & 0xFF] & 0xFF) << 8 ^ (array6[n27 >> 16 & 0xFF] & 0xFF) << 16 ^ array6[n28 >>> 24] << 24 ^ array[i + 4];
                    n7 = array6[n26 & 0xFF] & 0xFF ^ (array6[n27 >> 8 & 0xFF] & 0xFF) << 8 ^ (array6[n28 >> 16 & 0xFF] & 0xFF) << 16 ^ array6[n25 >>> 24] << 24 ^ array[i + 5];
                    n8 = array6[n27 & 0xFF] & 0xFF ^ (array6[n28 >> 8 & 0xFF] & 0xFF) << 8 ^ (array6[n25 >> 16 & 0xFF] & 0xFF) << 16 ^ array6[n26 >>> 24] << 24 ^ array[i + 6];
                    n9 = array6[n28 & 0xFF] & 0xFF ^ (array6[n25 >> 8 & 0xFF] & 0xFF) << 8 ^ (array6[n26 >> 16 & 0xFF] & 0xFF) << 16 ^ array6[n27 >>> 24] << 24 ^ array[i + 7];
                }
                // Each 32-bit word covers two chars, high half first: l = 0 uses n6 >> 16, l = 1
                // uses the low half of n6, and so on through n9.
                switch (l % 8) {
                    case 0: {
                        data[l] = (char)(n6 >> 16 ^ data[l]);
                        break;
                    }
                    case 1: {
                        data[l] = (char)(n6 ^ data[l]);
                        break;
                    }
                    case 2: {
                        data[l] = (char)(n7 >> 16 ^ data[l]);
                        break;
                    }
                    case 3: {
                        data[l] = (char)(n7 ^ data[l]);
                        break;
                    }
                    case 4: {
                        data[l] = (char)(n8 >> 16 ^ data[l]);
                        break;
                    }
                    case 5: {
                        data[l] = (char)(n8 ^ data[l]);
                        break;
                    }
                    case 6: {
                        data[l] = (char)(n9 >> 16 ^ data[l]);
                        break;
                    }
                    case 7: {
                        data[l] = (char)(n9 ^ data[l]);
                        break;
                    }
                    default: {}
                }
            }
        }
        catch (Exception ex) { }
        // Drops the tag char from the result.
        final String value = new String((char[])data, 0, (data).length - 1);
        RestClientFactory$FileService.cache.put(key, value);
        return value;
    }

    private static Object toCharArray1(Object p0) {
        // Cell 0 holds this site's call site or link error; once set, it is reused on every call.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "", toCharArrayType(), 182, "java.lang.String", "toCharArray", ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target exactly, hence the
            // Object cast on the result.
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        }
        catch (final Throwable throwable) {
            // Rethrows the target's throwable unchanged, checked or not.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all the call sites.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(RestClientFactory$FileService.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are mapped to the matching LinkageError before being stored.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if linking failed, so every later call fails in the same way.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: lookup, name, call-site type, kind, owner, member and
        // descriptor.
        Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, Integer.TYPE, String.class, String.class, String.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType toCharArrayType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static Object toCharArray2(Object p0) {
        // Links independently of toCharArray1, in its own cell 2.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "", toCharArrayType(), 182, "java.lang.String", "toCharArray", ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        }
        catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static int callSubWordRotated(byte[] p0, int p1) {
        // Cell 3: a static target adapted to (byte[], int) int.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "", subWordType(), 184, "id.co.midezo.service.RestClientFactory$FileService", "", ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            // The int cast gives invokeExact the exact return type the site was linked with.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType subWordType() {
        Class<?>[] ptypes = { byte[].class, Integer.TYPE };
        return MethodType.methodType(Integer.TYPE, ptypes);
    }

    private static int callRotateRight(int p0, int p1) {
        // Cell 4: a static target adapted to (int, int) int.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "", rotateType(), 184, "id.co.midezo.service.RestClientFactory$FileService", "", ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType rotateType() {
        Class<?>[] ptypes = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(Integer.TYPE, ptypes);
    }

    private static int callSubWord(byte[] p0, int p1) {
        // Cell 5: a separate site with the same type as cell 3.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "", subWordType(), 184, "id.co.midezo.service.RestClientFactory$FileService", "", ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static long callCurrentTimeMillis() {
        // Cell 6 links to System.currentTimeMillis as a static call with no arguments.
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", currentTimeType(), 184, "java.lang.System", "currentTimeMillis", ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        }
        catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType currentTimeType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Long.TYPE, ptypes);
    }

    private static void callLocateCaller(Object[] p0) {
        // Cell 7: a static target taking Object[] and returning nothing.
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles
                        .lookup(), "", locateCallerType(), 184, "id.co.midezo.service.RestClientFactory$FileService", "", "([Ljava/lang/Object;)V"), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        }
        catch (final Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType locateCallerType() {
        Class<?>[] ptypes = { Object[].class };
        return MethodType.methodType(Void.TYPE, ptypes);
    }

    /**
     * Holds one link result per cell: either a value or the LinkageError raised while linking.
     */
    private static final class Linkage
    {
        /**
         * Eight cells, indices 0–7, one per lazily linked site.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<Linkage>(8);
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored Linkage per cell survives; a thread that loses the race gets
            // the winner's entry back.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object callSite;
            try {
                callSite = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite becomes a ClassCastException, then a
                // BootstrapMethodError below.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the call site's MethodType, following lookup and name.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error indy) {
                throw indy;
            }
            catch (Throwable indy2) {
                throw new BootstrapMethodError(indy2);
            }
            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in
                // arguments[2].
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error indy) {
                throw indy;
            }
            catch (Throwable indy2) {
                throw new BootstrapMethodError(indy2);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            // The later checks override the earlier ones, and IncompatibleClassChangeError remains
            // for any other reflective exception.
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original's cause if present, else the exception itself.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked generic cast lets a checked throwable escape without wrapping; the
            // return type lets callers write throw pass(t).
            throw (T)throwable;
        }
    }


    static {
        RestClientFactory$FileService.tables = null;
        // The cache starts with capacity for 96 entries; tables stays null until the first decrypt
        // call.
        RestClientFactory$FileService.cache = new ConcurrentHashMap(96);
    }
}
