package id.co.midezo.modul.pdf;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Decrypts encrypted string constants (AES rounds in counter style) and caches the results.
 */
public class X509Parser$X509Parser {

    private static volatile Object[] tables;

    private static volatile ConcurrentHashMap cache = new ConcurrentHashMap<>(96);

    // =========================================================================
    // Call site bootstrap
    // =========================================================================

    private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType callType, int opcode,
            String owner, String name, String descriptor) {
        MethodHandle handle;
        try {
            Class<?> owningClass = Class.forName(owner);
            MethodType targetType = MethodType.fromMethodDescriptorString(descriptor,
                    X509Parser$X509Parser.class.getClassLoader());
            MethodHandle target;
            switch (opcode) {
                case 182: // invokevirtual
                case 185: // invokeinterface
                    target = lookup.findVirtual(owningClass, name, targetType);
                    break;
                case 184: // invokestatic
                    target = lookup.findStatic(owningClass, name, targetType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            handle = target.asType(callType);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static final int rotateRight(int n, int d) {
        int skew = d + n >> 24;
        if (0 == 0) {
            return n >>> d | n << -d;
        }
        return n + skew;
    }

    private static final int wordAt(byte[] b, int i) {
        int fallback = b[10] << 16;
        try {
            return (b[i & 0xff] & 0xFF) | ((b[(i >> 8) & 0xff] & 0xFF) << 8) | ((b[(i >> 16) & 0xff] & 0xFF) << 16) | (b[(i >> 24) & 0xFF] << 24);
        } catch (Throwable e) {
            try {
                return b[i & 0x7f] >> 8;
            } catch (Throwable e2) {
                return fallback;
            }
        }
    }

    private static final void initTables() {
        int[] powTbl = new int[256];
        byte[] sbox = new byte[256];
        int[] te0 = new int[256];
        int[] te1 = new int[256];
        int[] te2 = new int[256];
        int[] te3 = new int[256];
        int[] rcon = new int[30];
        
        for (int i = 0, x = 1; i < 256; i++) {
            powTbl[i] = x;
            x ^= (x << 1) ^ ((x >>> 7) * 283);
        }
        
        sbox[0] = (byte) 0x63;
        try {
            for (int i = 0; i < 255; i++) {
                // powTbl[255 - i] is the multiplicative inverse of powTbl[i]
                int p = powTbl[255 - i];
                int s = p | (p << 8);
                int sv = s ^ (s >> 4) ^ (s >> 5) ^ (s >> 6) ^ (s >> 7) ^ 0x63;
                sbox[powTbl[i]] = (byte) sv;
            }
            
            for (int i = 0; i < 256; i++) {
                int v = sbox[i] & 0xff;
                int v2 = (v << 1) ^ ((v >>> 7) * 283);
                int v3 = v ^ v2;

                int u = (v3 << 24) ^ (v << 16) ^ (v << 8) ^ v2;
                te0[i] = u;
                te1[i] = (u << 8) | (u >>> 24);
                te2[i] = (u << 16) | (u >>> 16);
                te3[i] = (u << 24) | (u >>> 8);
            }
            for (int i = 0, x = 1; i < 30;) {
                rcon[i] = x;
                x = (x << 1) ^ ((x >>> 7) * 283);
                i++;
            }
        } catch (Exception e) {
        }

        char[] keyChars = (char[]) keyCharsSite("");
        byte[] keyBytes = new byte[keyChars.length * 2];
        for (int i = 0; i < keyChars.length; i++) {
            keyBytes[i * 2] = (byte) (keyChars[i] & 0xff);
            keyBytes[i * 2 + 1] = (byte) ((keyChars[i] & 0xff00) >> 8);
        }

        char[] indexChars = (char[]) indexCharsSite("");
        byte[] indexBytes = new byte[indexChars.length * 2];
        for (int i = 0; i < indexChars.length; i++) {
            indexBytes[i * 2] = (byte) (indexChars[i] & 0xff);
            indexBytes[i * 2 + 1] = (byte) ((indexChars[i] & 0xff00) >> 8);
        }

        byte[] aesKey = new byte[16];
        try {
            aesKey[0] = keyBytes[indexBytes[92] & 0xff];
            aesKey[1] = keyBytes[indexBytes[48] & 0xff];
            aesKey[2] = keyBytes[indexBytes[42] & 0xff];
            aesKey[3] = keyBytes[indexBytes[116] & 0xff];
            aesKey[4] = keyBytes[indexBytes[251] & 0xff];
            aesKey[5] = keyBytes[indexBytes[82] & 0xff];
            aesKey[6] = keyBytes[indexBytes[94] & 0xff];
            aesKey[7] = keyBytes[indexBytes[55] & 0xff];
        } catch (Exception e) {
        } finally {
            aesKey[8] = keyBytes[indexBytes[148] & 0xff];
            aesKey[9] = keyBytes[indexBytes[85] & 0xff];
            aesKey[10] = keyBytes[indexBytes[2] & 0xff];
            aesKey[11] = keyBytes[indexBytes[235] & 0xff];
            aesKey[12] = keyBytes[indexBytes[228] & 0xff];
            aesKey[13] = keyBytes[indexBytes[217] & 0xff];
            aesKey[14] = keyBytes[indexBytes[11] & 0xff];
            aesKey[15] = keyBytes[indexBytes[199] & 0xff];
        }
        
        // AES-128 key schedule
        int keyLen = 4, nr = keyLen + 6;
        int expandedLen = (nr + 1) * 4;
        int[] expandedKey = new int[expandedLen];
        try {
            try {
                for (int i = 0, x = 0; i < 16; i += 4, x++) {
                    expandedKey[((x >> 2) * 4 + x & 0x03)] = aesKey[i] & 0xFF |
                            (aesKey[i + 1] & 0xFF) << 8 |
                            (aesKey[i + 2] & 0xFF) << 16 |
                            aesKey[i + 3] << 24;
                }
            } catch (Exception e) {
            }

            for (int idx = keyLen; idx < expandedLen; idx++) {
                int tt = expandedKey[((idx - 1) >> 2) * 4 + ((idx - 1) & 0x03)];
                if ((idx % keyLen) == 0) {
                    tt = rotatedWordSite(sbox, rotateSite(tt, 8)) ^ rcon[(idx / keyLen) - 1];
                } else if (keyLen > 6 && (idx % keyLen) == 4) {
                    tt = subWordSite(sbox, tt);
                }
                expandedKey[((idx >> 2) * 4) + (idx & 0x03)] = expandedKey[((idx - keyLen >> 2) * 4) + ((idx - keyLen) & 0x03)] ^ tt;
            }
        } catch (Exception e) {
        }
        
        int[] xorMix = new int[4];
        xorMix[0] = (int) (-368423789 ^ (((Long.MAX_VALUE - currentTimeSite()) >> 63) & 1L));
        xorMix[1] = -562910601;
        xorMix[2] = 977153876;
        xorMix[3] = -1204764937;
        
        Object[] state = new Object[8];
        state[0] = sbox;
        state[1] = te0;
        state[2] = te1;
        state[3] = te2;
        state[4] = te3;
        state[5] = expandedKey;
        state[6] = xorMix;
        recordCallerSite(state);
        tables = state;
    }

    private static final void recordCaller(Object[] state) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // the first frame whose class and method name hash to this value is stored in state[7]
            int expectedHash = -1524092305;
            for (int k = 1; k < stackTrace.length; k++) {
                StringBuilder sb = new StringBuilder();
                try {
                    sb = sb.append(stackTrace[k].getClassName())
                      .append(stackTrace[k].getMethodName());
                } catch (Exception inner) {
                    state[7] = 4;
                }
                if ((sb.toString()).hashCode() == expectedHash) {
                    state[7] = k;
                    return;
                }
            }
        } catch (Exception outer) {
            state[7] = 3;
        }
    }

    static final String N(Object encrypted, short offset, short length, int keyIndex) {
        ConcurrentHashMap strings = cache;
        String key = new String((char[]) encrypted);
        if (strings.get(key) != null) {
            return (String) cache.get(key);
        }
        
        int decryptIndex = ((char[]) encrypted)[((char[]) encrypted).length - 1] << 16 | offset;
        if (tables == null) {
            initTables();
        }
        
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String callerInfo = stackTrace[(Integer) tables[7]].getClassName() + stackTrace[(Integer) tables[7]].getMethodName();
        int hashCode = callerInfo.hashCode();
        int s0 = hashCode ^ ((int[]) tables[6])[0];
        int s1 = hashCode ^ ((int[]) tables[6])[1];
        int s2 = hashCode ^ ((int[]) tables[6])[2] ^ decryptIndex;
        int s3 = hashCode ^ ((int[]) tables[6])[3];
        
        int[] roundKeys = (int[]) tables[5];
        int temp1;
        int temp2;
        int temp3;
        int temp4;
        
        int[] te0 = (int[]) tables[1];
        int[] te1 = (int[]) tables[2];
        int[] te2 = (int[]) tables[3];
        int[] te3 = (int[]) tables[4];
        
        byte[] sbox = (byte[]) tables[0];
        char[] data = (char[]) encrypted;
        try {
            for (int i = 0; i < data.length - 1; i++) {
                // a new keystream block every 8 chars
                if (i % 8 == 0) {
                    temp1 = s0 ^ roundKeys[0];
                    temp2 = s1 ^ roundKeys[1];
                    temp3 = s2 ^ roundKeys[2];
                    temp4 = s3 ^ roundKeys[3];
                    
                    int round;
                    // two rounds per pass
                    for (round = 4; round < 36; round += 8) {
                        int t0 = te0[temp1 & 0xFF] ^ te1[(temp2 >> 8) & 0xFF] ^ te2[(temp3 >> 16) & 0xFF] ^ te3[temp4 >>> 24] ^ roundKeys[round];
                        int t1 = te0[temp2 & 0xFF] ^ te1[(temp3 >> 8) & 0xFF] ^ te2[(temp4 >> 16) & 0xFF] ^ te3[temp1 >>> 24] ^ roundKeys[round + 1];
                        int t2 = te0[temp3 & 0xFF] ^ te1[(temp4 >> 8) & 0xFF] ^ te2[(temp1 >> 16) & 0xFF] ^ te3[temp2 >>> 24] ^ roundKeys[round + 2];
                        int t3 = te0[temp4 & 0xFF] ^ te1[(temp1 >> 8) & 0xFF] ^ te2[(temp2 >> 16) & 0xFF] ^ te3[temp3 >>> 24] ^ roundKeys[round + 3];
                        temp1 = te0[t0 & 0xFF] ^ te1[(t1 >> 8) & 0xFF] ^ te2[(t2 >> 16) & 0xFF] ^ te3[t3 >>> 24] ^ roundKeys[round + 4];
                        temp2 = te0[t1 & 0xFF] ^ te1[(t2 >> 8) & 0xFF] ^ te2[(t3 >> 16) & 0xFF] ^ te3[t0 >>> 24] ^ roundKeys[round + 5];
                        temp3 = te0[t2 & 0xFF] ^ te1[(t3 >> 8) & 0xFF] ^ te2[(t0 >> 16) & 0xFF] ^ te3[t1 >>> 24] ^ roundKeys[round + 6];
                        temp4 = te0[t3 & 0xFF] ^ te1[(t0 >> 8) & 0xFF] ^ te2[(t1 >> 16) & 0xFF] ^ te3[t2 >>> 24] ^ roundKeys[round + 7];
                    }
                    
                    int t0 = te0[temp1 & 0xFF] ^ te1[(temp2 >> 8) & 0xFF] ^ te2[(temp3 >> 16) & 0xFF] ^ te3[temp4 >>> 24] ^ roundKeys[round];
                    int t1 = te0[temp2 & 0xFF] ^ te1[(temp3 >> 8) & 0xFF] ^ te2[(temp4 >> 16) & 0xFF] ^ te3[temp1 >>> 24] ^ roundKeys[round + 1];
                    int t2 = te0[temp3 & 0xFF] ^ te1[(temp4 >> 8) & 0xFF] ^ te2[(temp1 >> 16) & 0xFF] ^ te3[temp2 >>> 24] ^ roundKeys[round + 2];
                    int t3 = te0[temp4 & 0xFF] ^ te1[(temp1 >> 8) & 0xFF] ^ te2[(temp2 >> 16) & 0xFF] ^ te3[temp3 >>> 24] ^ roundKeys[round + 3];
                    int r = round + 4;
                    s0 = ((int) sbox[t0 & 0xFF] & 0xFF) ^ (((int) sbox[(t1 >> 8) & 0xFF] & 0xFF) << 8) 
                       ^ (((int) sbox[(t2 >> 16) & 0xFF] & 0xFF) << 16)
                       ^ ((int) sbox[t3 >>> 24] << 24)
                       ^ roundKeys[r];
                    s1 = ((int) sbox[t1 & 0xFF] & 0xFF) ^ (((int) sbox[(t2 >> 8) & 0xFF] & 0xFF) << 8)
                       ^ (((int) sbox[(t3 >> 16) & 0xFF] & 0xFF) << 16)
                       ^ ((int) sbox[t0 >>> 24] << 24)
                       ^ roundKeys[r + 1];
                    s2 = ((int) sbox[t2 & 0xFF] & 0xFF) ^ (((int) sbox[(t3 >> 8) & 0xFF] & 0xFF) << 8)
                       ^ (((int) sbox[(t0 >> 16) & 0xFF] & 0xFF) << 16)
                       ^ ((int) sbox[t1 >>> 24] << 24)
                       ^ roundKeys[r + 2];
                    s3 = ((int) sbox[t3 & 0xFF] & 0xFF) ^ (((int) sbox[(t0 >> 8) & 0xFF] & 0xFF) << 8)
                       ^ (((int) sbox[(t1 >> 16) & 0xFF] & 0xFF) << 16)
                       ^ ((int) sbox[t2 >>> 24] << 24)
                       ^ roundKeys[r + 3];
                }
                
                switch (i % 8) {
                    case 0: data[i] ^= (char) (s0 >> 16); break;
                    case 1: data[i] ^= (char) s0; break;
                    case 2: data[i] ^= (char) (s1 >> 16); break;
                    case 3: data[i] ^= (char) s1; break;
                    case 4: data[i] ^= (char) (s2 >> 16); break;
                    case 5: data[i] ^= (char) s2; break;
                    case 6: data[i] ^= (char) (s3 >> 16); break;
                    case 7: data[i] ^= (char) s3; break;
                }
            }
        } catch (Exception e) {
        }
        
        String decrypted = new String(data, 0, data.length - 1);
        cache.put(key, decrypted);
        return decrypted;
    }

    // =========================================================================
    // Dynamic call sites
    // =========================================================================

    private static Object keyCharsSite(Object receiver) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "gkonainivBvzv", objectToObjectType(), 182,
                        "java.lang.String", "toCharArray", ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(X509Parser$X509Parser.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, int.class, String.class,
                String.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType objectToObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object indexCharsSite(Object receiver) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "cclslocrcpCBk", objectToObjectType(), 182,
                        "java.lang.String", "toCharArray", ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int rotatedWordSite(byte[] sbox, int word) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesIntToIntType(), 184,
                        "id.co.midezo.modul.pdf.X509Parser$X509Parser", "", ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sbox, word);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType bytesIntToIntType() {
        Class<?>[] parameters = {byte[].class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static int rotateSite(int value, int distance) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToIntType(), 184,
                        "id.co.midezo.modul.pdf.X509Parser$X509Parser", "", ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, distance);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intIntToIntType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static int subWordSite(byte[] sbox, int word) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesIntToIntType(), 184,
                        "id.co.midezo.modul.pdf.X509Parser$X509Parser", "", ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sbox, word);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long currentTimeSite() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToLongType(), 184,
                        "java.lang.System", "currentTimeMillis", ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noArgsToLongType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(long.class, parameters);
    }

    private static void recordCallerSite(Object[] state) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToVoidType(), 184,
                        "id.co.midezo.modul.pdf.X509Parser$X509Parser", "", "([Ljava/lang/Object;)V"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectsToVoidType() {
        Class<?>[] parameters = {Object[].class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links each call site once and keeps either the result or the linkage error.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
