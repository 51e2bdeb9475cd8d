/*
 * Decodes encoded character arrays into strings, using an AES-style block cipher in
 * output-feedback mode whose tables and key schedule are built once and held in a shared static
 * array. On the first decode, initTables builds the S-box, four lookup tables, round keys and a
 * four-word seed. It also records, through checkCaller, a stack depth. Each decode mixes the hash
 * of the class and method found at that depth, plus a tweak, into the seed, so the result depends
 * on the calling frame. Decoded strings are cached by their encoded text. The bootstrap method
 * resolves a method handle for an invokedynamic call site from an owner, a member name and a
 * descriptor.
 */
package id.co.midezo.modul.cms;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.ConcurrentHashMap;

public class CMSVerify$CMSData {

  /**
   * Slot layout: 0 is the S-box, 1 to 4 are the lookup tables, 5 is the round keys, 6 is the seed
   * and 7 is the caller stack depth; the field stays null until the first decode triggers
   * initTables.
   */
  private static volatile Object[] tables;
  private static volatile ConcurrentHashMap CACHE = new ConcurrentHashMap(96);

  /**
   * Resolves the member on the named class, adapts the handle to the call site's type and binds it
   * permanently in a ConstantCallSite; any lookup failure surfaces as BootstrapMethodError.
   */
  private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final int kind, final String owner, final String member, final String descriptor) {
    MethodHandle handle;
    try {
      final Class klass = Class.forName(owner);
      final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, CMSVerify$CMSData.class.getClassLoader());
      // The kind values are JVM invoke opcodes: 182 and 185 (invokevirtual and invokeinterface)
      // both use findVirtual, and 184 (invokestatic) uses findStatic.
      handle = (switch (kind) {
        case 185, 182 -> lookup.findVirtual(klass, member, targetType);
        case 184 -> lookup.findStatic(klass, member, targetType);
        default -> throw new BootstrapMethodError();
      }).asType(type);
    }
    catch (Exception ex) {
      throw new BootstrapMethodError();
    }
    return new ConstantCallSite(handle);
  }

  private static final int rotateRight(final int n, final int d) {
    // Java uses only the low five bits of a shift count, so shifting left by -d shifts by 32 - d;
    // for d = 8 this is a right rotation by one byte.
    return n >>> d | n << -d;
  }

  // Substitutes each byte of the word through the S-box
  private static final int readWord(final byte[] box, final int word) {
    final int fallback = box[10] << 16;
    try {
      return (box[word >> 8 & 0xFF] & 0xFF) << 8 | (box[word >> 16 & 0xFF] & 0xFF) << 16 | box[word >> 24 & 0xFF] << 24 | box[word & 0xFF] & 0xFF;
    }
    catch (Throwable ex) {
      try {
        return box[word & 0x7F] >> 8;
      }
      catch (Throwable ex2) {
        return fallback;
      }
    }
  }

  // Builds the AES S-box, T-tables and key schedule used to decode strings
  private static final void initTables() {
    final int[] powers = new int[256];
    final byte[] sbox = new byte[256];
    final int[] table0 = new int[256];
    final int[] table1 = new int[256];
    final int[] table2 = new int[256];
    final int[] table3 = new int[256];
    final int[] roundConstants = new int[30];
    final long limit = Long.MAX_VALUE;
    // Fills powers with successive powers of 3 in GF(2^8) modulo 283 (0x11B): p ^ 2p is p times 3,
    // giving 1, 3, 5, 15 and so on.
    for (int i = 0, p = 1; i < 256; ++i) {
      powers[i] = p;
      p ^= (p << 1 ^ (p >>> 7) * 283);
    }
    sbox[0] = 99;
    int j = 0;
    try {
      // powers[255 - j] is the multiplicative inverse of powers[j], and the shifts and XOR with 99
      // apply the affine step; zero has no inverse, so sbox[0] is set separately.
      while (j < 255) {
        final int secret = powers[255 - j];
        final int s = secret | secret << 8;
        sbox[powers[j]] = (byte)(s ^ (s >> 4 ^ s >> 5 ^ s >> 6 ^ s >> 7) ^ 99);
        ++j;
      }
      for (j = 0; j < 256; ++j) {
        final int t = sbox[j] & 0xFF;
        final int t2 = t << 1 ^ (t >>> 7) * 283;
        // Packs the column 2·s, s, s, 3·s into one word, lowest byte first, so one lookup does
        // substitution and column mixing together.
        final int t3 = (t ^ t2) << 24 ^ t << 16 ^ t << 8 ^ t2;
        table0[j] = t3;
        // The other three tables are the same word rotated left by 8, 16 and 24 bits, because a
        // shift by -8 acts as a shift by 24.
        table1[j] = t3 << 8 | t3 >>> -8;
        table2[j] = t3 << 16 | t3 >>> -16;
        table3[j] = t3 << 24 | t3 >>> -24;
      }
      int rcon;
      // Round constants are repeated doublings in the same field: 1, 2, 4 up to 128, then 27 and
      // 54.
      for (j = 0, rcon = 1; j < 30; ++j) {
        roundConstants[j] = rcon;
        rcon = (rcon << 1 ^ (rcon >>> 7) * 283);
      }
    }
    catch (Exception ex) {}
    final char[] keyChars = "".toCharArray();
    final byte[] keyBytes = new byte[keyChars.length * 2];
    // Splits each char into two bytes, low byte first.
    for (int k = 0; k < keyChars.length; ++k) {
      keyBytes[k * 2] = (byte)(keyChars[k] & '\u00ff');
      keyBytes[k * 2 + 1] = (byte)((keyChars[k] & '\uff00') >> 8);
    }
    final char[] indexChars = "".toCharArray();
    final byte[] indexBytes = new byte[indexChars.length * 2];
    for (int i = 0; i < indexChars.length; ++i) {
      indexBytes[i * 2] = (byte)(indexChars[i] & '\u00ff');
      indexBytes[i * 2 + 1] = (byte)((indexChars[i] & '\uff00') >> 8);
    }
    final byte[] vanillaKey = new byte[16];
    try {
      // Each key byte is looked up in keyBytes through an index byte; bytes 8 to 15 are filled in
      // the finally block, so they are read even if reading the first eight fails.
      vanillaKey[0] = keyBytes[indexBytes[172] & 0xFF];
      vanillaKey[1] = keyBytes[indexBytes[12] & 0xFF];
      vanillaKey[2] = keyBytes[indexBytes[125] & 0xFF];
      vanillaKey[3] = keyBytes[indexBytes[233] & 0xFF];
      vanillaKey[4] = keyBytes[indexBytes[10] & 0xFF];
      vanillaKey[5] = keyBytes[indexBytes[226] & 0xFF];
      vanillaKey[6] = keyBytes[indexBytes[216] & 0xFF];
      vanillaKey[7] = keyBytes[indexBytes[251] & 0xFF];
    }
    catch (Exception ex2) {
    }
    finally {
      vanillaKey[8] = keyBytes[indexBytes[206] & 0xFF];
      vanillaKey[9] = keyBytes[indexBytes[224] & 0xFF];
      vanillaKey[10] = keyBytes[indexBytes[26] & 0xFF];
      vanillaKey[11] = keyBytes[indexBytes[43] & 0xFF];
      vanillaKey[12] = keyBytes[indexBytes[220] & 0xFF];
      vanillaKey[13] = keyBytes[indexBytes[245] & 0xFF];
      vanillaKey[14] = keyBytes[indexBytes[244] & 0xFF];
      vanillaKey[15] = keyBytes[indexBytes[189] & 0xFF];
    }
    // Four key words give 10 rounds and (10 + 1) * 4 = 44 round-key words.
    int keyWords = 4;
    final int rounds = keyWords + 6;
    final int[] roundKeys = new int[(rounds + 1) * 4];
    try {
      int word = 0;
      try {
        for (int j2 = 0; j2 < 16; j2 += 4, ++word) {
          // Packs four key bytes per word little-endian; the index expression reduces to plain
          // word.
          roundKeys[(word >> 2) * 4 + (word & 0x3)] = ((vanillaKey[j2] & 0xFF) | (vanillaKey[j2 + 1] & 0xFF) << 8 | (vanillaKey[j2 + 2] & 0xFF) << 16 | vanillaKey[j2 + 3] << 24);
        }
      }
      catch (Exception ex3) {
      }
      for (int j2 = keyWords, t3 = (rounds + 1) * 4; j2 < t3; ++j2) {
        int sBox = roundKeys[(j2 - 1 >> 2) * 4 + (j2 - 1 & 0x3)];
        // Every fourth word has its previous word rotated, substituted and XORed with a round
        // constant; word 4 uses roundConstants[0], which is 1.
        if (j2 % keyWords == 0) {
          sBox = readWord(sbox, rotateRight(sBox, 8)) ^ roundConstants[j2 / keyWords - 1];
        }
        else if (keyWords > 6 && j2 % keyWords == 4) {
          sBox = readWord(sbox, sBox);
        }
        roundKeys[(j2 >> 2) * 4 + (j2 & 0x3)] = (roundKeys[(j2 - keyWords >> 2) * 4 + (j2 - keyWords & 0x3)] ^ sBox);
      }
    }
    catch (Exception ex4) {
    }
    // The subtraction is negative only when the clock reading is negative, so for any normal time
    // guard is 0 and q equals the constant.
    int guard = (int)(limit - System.currentTimeMillis() >> 63 & 1L);
    final int q = 1767245324 ^ guard;
    final int lo = 1504595214;
    final int rs = -879384085;
    final int hs = -172781388;
    guard = q;
    final int[] seed = { guard, lo, rs, hs };
    final Object[] built = new Object[] { sbox, table0, table1, table2, table3, roundKeys, seed, null };
    // Slot 7 is filled before the array is published, so a decode never sees a half-built table
    // set.
    checkCaller(built);
    tables = built;
  }

  // Stores in slot 7 the stack depth of the frame whose class and method name hash matches
  private static final void checkCaller(final Object[] table) {
    try {
      final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
      final int length = stackTrace.length;
      // Starts at 1 to step past the getStackTrace frame itself.
      for (int depth = 1; depth < length; ++depth) {
        StringBuilder frame = new StringBuilder();
        try {
          frame = frame.append(stackTrace[depth].getClassName()).append(stackTrace[depth].getMethodName());
        }
        catch (Exception ex) {
          table[7] = 4;
        }
        finally {
          // The hash check sits in finally, so it runs even when building the frame name threw.
          if (frame.toString().hashCode() == 936905196) {
            table[7] = depth;
            return;
          }
        }
      }
    }
    catch (Exception ex) {
      table[7] = 3;
    }
  }

  // Decodes the char array in place, keyed by the caller's frame, and caches the result
  static final String CMSData(final Object input, final short low, final short unused, final int unused2) {
    final ConcurrentHashMap cache = CACHE;
    // The key is copied before the array is decoded in place, so entries are keyed by the encoded
    // form.
    final String cacheKey = new String((char[])(char[])input);
    if (cache.get(cacheKey) != null) {
      return (String)CACHE.get(cacheKey);
    }
    // The last char supplies the high 16 bits of the tweak and low supplies the low bits; a
    // negative short sign-extends and sets the upper bits as well.
    final int tweak = ((char[])(char[])input)[((char[])(char[])input).length - 1] << 16 | low;
    final int roundLimit = 36;
    if (tables == null) {
      initTables();
    }
    final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // The depth found by checkCaller is reused as an index into this method's own stack trace.
    final String caller = stackTrace[(int)tables[7]].getClassName() + stackTrace[(int)tables[7]].getMethodName();
    final int callerHash = caller.hashCode();
    final int[] seed = (int[])tables[6];
    int state0 = callerHash ^ seed[0];
    int state1 = callerHash ^ seed[1];
    int state2 = callerHash ^ seed[2] ^ tweak;
    int state3 = callerHash ^ seed[3];
    final int[] roundKeys = (int[])tables[5];
    final int[] table0 = (int[])tables[1];
    final int[] table1 = (int[])tables[2];
    final int[] table2 = (int[])tables[3];
    final int[] table3 = (int[])tables[4];
    final byte[] sbox = (byte[])tables[0];
    final char[] chars = (char[])input;
    try {
      final int length = chars.length - 1;
      // The final char is the tweak holder and is neither decoded nor returned.
      for (int index = 0; index < length; index++) {
        // One block of 128 bits covers 8 chars, at two 16-bit halves per state word.
        if (index % 8 == 0) {
          int x0 = state0 ^ roundKeys[0];
          int x1 = state1 ^ roundKeys[1];
          int x2 = state2 ^ roundKeys[2];
          int x3 = state3 ^ roundKeys[3];
          int rounds = 4;
          // Each pass does two rounds; with rounds at 4, 12, 20 and 28 that makes eight rounds.
          // Round nine then uses keys 36 to 39, and a final S-box-only round uses keys 40 to 43.
          while (rounds < roundLimit) {
            final int t0 = table0[x0 & 0xFF] ^ table1[x1 >> 8 & 0xFF] ^ table2[x2 >> 16 & 0xFF] ^ table3[x3 >>> 24] ^ roundKeys[rounds];
            final int t2 = table0[x1 & 0xFF] ^ table1[x2 >> 8 & 0xFF] ^ table2[x3 >> 16 & 0xFF] ^ table3[x0 >>> 24] ^ roundKeys[rounds + 1];
            final int t3 = table0[x2 & 0xFF] ^ table1[x3 >> 8 & 0xFF] ^ table2[x0 >> 16 & 0xFF] ^ table3[x1 >>> 24] ^ roundKeys[rounds + 2];
            final int t4 = table0[x3 & 0xFF] ^ table1[x0 >> 8 & 0xFF] ^ table2[x1 >> 16 & 0xFF] ^ table3[x2 >>> 24] ^ roundKeys[rounds + 3];
            x0 = (table0[t0 & 0xFF] ^ table1[t2 >> 8 & 0xFF] ^ table2[t3 >> 16 & 0xFF] ^ table3[t4 >>> 24] ^ roundKeys[rounds + 4]);
            x1 = (table0[t2 & 0xFF] ^ table1[t3 >> 8 & 0xFF] ^ table2[t4 >> 16 & 0xFF] ^ table3[t0 >>> 24] ^ roundKeys[rounds + 4 + 1]);
            x2 = (table0[t3 & 0xFF] ^ table1[t4 >> 8 & 0xFF] ^ table2[t0 >> 16 & 0xFF] ^ table3[t2 >>> 24] ^ roundKeys[rounds + 4 + 2]);
            x3 = (table0[t4 & 0xFF] ^ table1[t0 >> 8 & 0xFF] ^ table2[t2 >> 16 & 0xFF] ^ table3[t3 >>> 24] ^ roundKeys[rounds + 4 + 3]);
            rounds += 8;
          }
          final int f0 = table0[x0 & 0xFF] ^ table1[x1 >> 8 & 0xFF] ^ table2[x2 >> 16 & 0xFF] ^ table3[x3 >>> 24] ^ roundKeys[rounds];
          final int f1 = table0[x1 & 0xFF] ^ table1[x2 >> 8 & 0xFF] ^ table2[x3 >> 16 & 0xFF] ^ table3[x0 >>> 24] ^ roundKeys[rounds + 1];
          final int f2 = table0[x2 & 0xFF] ^ table1[x3 >> 8 & 0xFF] ^ table2[x0 >> 16 & 0xFF] ^ table3[x1 >>> 24] ^ roundKeys[rounds + 2];
          final int f3 = table0[x3 & 0xFF] ^ table1[x0 >> 8 & 0xFF] ^ table2[x1 >> 16 & 0xFF] ^ table3[x2 >>> 24] ^ roundKeys[rounds + 3];
          // The cipher output becomes the new state, so each block encrypts the previous one
          // (output feedback).
          state0 = ((sbox[f0 & 0xFF] & 0xFF) ^ (sbox[f1 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[f2 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[f3 >>> 24] << 24 ^ roundKeys[rounds + 4]);
          state1 = ((sbox[f1 & 0xFF] & 0xFF) ^ (sbox[f2 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[f3 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[f0 >>> 24] << 24 ^ roundKeys[rounds + 4 + 1]);
          state2 = ((sbox[f2 & 0xFF] & 0xFF) ^ (sbox[f3 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[f0 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[f1 >>> 24] << 24 ^ roundKeys[rounds + 4 + 2]);
          state3 = ((sbox[f3 & 0xFF] & 0xFF) ^ (sbox[f0 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[f1 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[f2 >>> 24] << 24 ^ roundKeys[rounds + 4 + 3]);
        }
        try {
          // Even positions take the high half of a state word and odd positions the low half; for
          // example, index 5 is XORed with the low 16 bits of state2.
          switch (index % 8) {
            case 0:
              chars[index] = (char)(state0 >> 16 ^ chars[index]);
              break;
            case 1:
              chars[index] = (char)(state0 ^ chars[index]);
              break;
            case 2:
              chars[index] = (char)(state1 >> 16 ^ chars[index]);
              break;
            case 3:
              chars[index] = (char)(state1 ^ chars[index]);
              break;
            case 4:
              chars[index] = (char)(state2 >> 16 ^ chars[index]);
              break;
            case 5:
              chars[index] = (char)(state2 ^ chars[index]);
              break;
            case 6:
              chars[index] = (char)(state3 >> 16 ^ chars[index]);
              break;
            case 7:
              chars[index] = (char)(state3 ^ chars[index]);
              break;
            default:
              break;
          }
        }
        catch (Exception ex) {
          // a character that fails to decode is left as it is
        }
      }
    }
    catch (Exception ex2) {
    }
    // Builds the result from all chars except the last.
    final String se = new String((char[])(char[])chars, 0, ((char[])(char[])chars).length - 1);
    CACHE.put(cacheKey, se);
    return se;
  }
}
