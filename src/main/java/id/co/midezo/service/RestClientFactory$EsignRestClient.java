/*
 * Decodes encrypted char arrays into strings with an AES-style block cipher run in output-feedback
 * fashion, caching each result by its encoded text. On first use, initTables builds the S-box,
 * four round tables, expanded round keys and four seed words. It then has locateCaller record
 * which stack depth names the caller, and publishes everything in the shared tables field. decrypt
 * XORs a hash of that caller's class and method name into the seed, so the same input decodes
 * differently for different callers. The call helpers link their targets through method handles
 * once and keep them in Linkage cells.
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

public class RestClientFactory$EsignRestClient
{
  /**
   * Filled by initTables: index 0 is the S-box, 1 to 4 the round tables, 5 the round keys, 6 the
   * four seed words, 7 the Integer stack depth read by decrypt. It stays null until the first
   * decrypt call.
   */
  private static volatile Object[] tables;
  /**
   * Maps encoded text to decoded string, so a repeated input returns without running the cipher or
   * reading the stack again.
   */
  private static volatile ConcurrentHashMap cache = new ConcurrentHashMap(96);

  /**
   * Resolves a call target for the Linkage helpers: opcode 184 looks up a static method, 182 and
   * 185 a virtual one, and any other opcode fails. The handle is wrapped in a ConstantCallSite, so
   * its target never changes; any lookup failure becomes a BootstrapMethodError with no cause.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, int opcode, String owner, String methodName, String descriptor)
  {
    MethodHandle handle = null;
    try
    {
      Class ownerClass = Class.forName(owner);
      MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, RestClientFactory$EsignRestClient.class.getClassLoader());
      switch (opcode)
      {
      default:
        throw new BootstrapMethodError();
      case 184:
        handle = lookup.findStatic(ownerClass, methodName, methodType);
        break;
      case 182:
      case 185:
        handle = lookup.findVirtual(ownerClass, methodName, methodType);
        break;
      }
      // Adapting to the requested type lets helpers invoke with Object-typed signatures, such as a
      // virtual String method whose receiver is passed as Object.
      handle = handle.asType(type);
    }
    catch (Exception exception)
    {
      throw new BootstrapMethodError();
    }
    return new ConstantCallSite(handle);
  }

  /**
   * Returns value rotated right by distance bits; only the first branch runs, since its condition
   * is constant. Example: rotateRight(0x000000FF, 8) gives 0xFF000000.
   */
  private static final int rotateRight(int value, int distance)
  {
    int unused = 0;
    int left = value;
    int right = distance;
    int mixed = right + left >> 24;
    if (0 == 0)
    {
      int marker = 3;
      right = value >>> distance | value << -distance;
    }
    else
    {
      Object nothing = null;
      int step = 0;
      if (step == 0)
      {
        step++;
        right = left + mixed;
      }
      else
      {
        Object other = null;
      }
    }
    return right;
  }

  /**
   * Replaces each of the four bytes of word with its S-box entry at the same byte position, which
   * is the SubWord step of key expansion. A word whose lowest byte is 0x01 gets sBox[1] in its
   * lowest byte. The masked indices stay within the 256-entry box, so the first try block returns.
   */
  private static final int subWord(byte[] sBox, int word)
  {
    int unused = 0;
    int result = sBox[10] << 16;
    int state = 0;
    Throwable failure = null;
    while (true)
    {
      if (state != 0)
      {
        Throwable previous = failure;
        int retry = 0;
        Throwable retryFailure = null;
        while (retry == 0)
        {
          try
          {
            retry = 2;
            return sBox[word & 0x7F] >> 8;
          }
          catch (Throwable thrown)
          {
            retryFailure = thrown;
          }
        }
        Throwable last = retryFailure;
        return result;
      }
      try
      {
        state = 3;
        result = sBox[word & 0xFF] & 0xFF | (sBox[word >> 8 & 0xFF] & 0xFF) << 8 | (sBox[word >> 16 & 0xFF] & 0xFF) << 16 | sBox[word >> 24 & 0xFF] << 24;
        return result;
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
    }
  }

  private static final void initTables()
  {
    int[] powers = new int[256];
    byte[] sBox = new byte[256];
    int[] table0 = new int[256];
    int[] table1 = new int[256];
    int[] table2 = new int[256];
    int[] table3 = new int[256];
    int[] roundConstants = new int[30];
    // successive powers of 3 in GF(2^8)
    int value = 1;
    for (int j = 0; j < 256; j++)
    {
      powers[j] = value;
      // Multiplies by 3 as value XOR 2·value, where (value >>> 7) * 283 clears bit 8 by reducing
      // modulo the field polynomial; e.g. 1 becomes 3, then 5, then 15.
      value ^= value << 1 ^ (value >>> 7) * 283;
    }
    // Zero has no inverse and the loop below never reaches it, so its entry is set directly to the
    // affine constant 0x63.
    sBox[0] = 99;
    int j = 0;
    try
    {
      for (; j < 255; j++)
      {
        // Because 3 generates all 255 nonzero elements, powers[255 - j] is the inverse of
        // powers[j]; j = 0 pairs 1 with itself.
        int inverse = powers[255 - j];
        // Doubling the byte into 16 bits lets plain right shifts act as 8-bit rotations, so this
        // XORs the inverse with four of its rotations and 0x63; the cast keeps the low 8 bits.
        int spread = inverse | inverse << 8;
        sBox[powers[j]] = (byte)(spread ^ (spread >> 4 ^ spread >> 5 ^ spread >> 6 ^ spread >> 7) ^ 0x63);
      }
      for (int k = 0; k < 256; k++)
      {
        int s = sBox[k] & 0xFF;
        int doubled = s << 1 ^ (s >>> 7) * 283;
        // Packs the column-mix of one S-box output s: 2s in the low byte, then s, s, and 3s (s XOR
        // 2s) on top. The other three tables hold this word rotated by 8, 16 and 24 bits, so each
        // byte position in a round has its own table.
        int m = ((s ^ doubled) << 24 ^ s << 16 ^ s << 8 ^ doubled) & 0xFFFFFFFF;
        table0[k] = m;
        table1[k] = (m << 8 | m >>> 24);
        table2[k] = (m << 16 | m >>> 16);
        table3[k] = (m << 24 | m >>> 8);
      }
      // Successive field doublings: 1, 2, 4 up to 128, then 27; a 16-byte key reads only the first
      // ten.
      int rcon = 1;
      for (int k = 0; k < 30; k++)
      {
        roundConstants[k] = rcon;
        rcon = rcon << 1 ^ (rcon >>> 7) * 283;
      }
    }
    catch (Exception exception)
    {
    }
    // Each char is split into two bytes, low byte first, so char 0x1234 gives 0x34 then 0x12.
    char[] chars = (char[])callToCharArray("");
    byte[] sourceBytes = new byte[chars.length * 2];
    for (int n = 0; n < chars.length; n++)
    {
      sourceBytes[(n * 2)] = ((byte)(chars[n] & 0xFF));
      sourceBytes[(n * 2 + 1)] = ((byte)((chars[n] & 0xFF00) >> 8));
    }
    chars = (char[])callToCharArrayAgain("");
    byte[] indexBytes = new byte[chars.length * 2];
    for (int n = 0; n < chars.length; n++)
    {
      indexBytes[(n * 2)] = ((byte)(chars[n] & 0xFF));
      indexBytes[(n * 2 + 1)] = ((byte)((chars[n] & 0xFF00) >> 8));
    }
    // Each key byte is sourceBytes at the unsigned value of a chosen indexBytes entry; & 0xFF
    // keeps the index in 0..255 when that byte is negative. The finally block fills the second
    // half even if the first half throws.
    byte[] key = new byte[16];
    try
    {
      key[0] = sourceBytes[(indexBytes[161] & 0xFF)];
      key[1] = sourceBytes[(indexBytes[102] & 0xFF)];
      key[2] = sourceBytes[(indexBytes[120] & 0xFF)];
      key[3] = sourceBytes[(indexBytes[237] & 0xFF)];
      key[4] = sourceBytes[(indexBytes[143] & 0xFF)];
      key[5] = sourceBytes[(indexBytes[94] & 0xFF)];
      key[6] = sourceBytes[(indexBytes[222] & 0xFF)];
      key[7] = sourceBytes[(indexBytes[252] & 0xFF)];
    }
    catch (Exception exception)
    {
    }
    finally
    {
      key[8] = sourceBytes[(indexBytes[110] & 0xFF)];
      key[9] = sourceBytes[(indexBytes[42] & 0xFF)];
      key[10] = sourceBytes[(indexBytes[59] & 0xFF)];
      key[11] = sourceBytes[(indexBytes[152] & 0xFF)];
      key[12] = sourceBytes[(indexBytes[229] & 0xFF)];
      key[13] = sourceBytes[(indexBytes[105] & 0xFF)];
      key[14] = sourceBytes[(indexBytes[180] & 0xFF)];
      key[15] = sourceBytes[(indexBytes[142] & 0xFF)];
    }
    // A 16-byte key gives four key words and ten rounds, hence 44 round-key words; the keyWords >
    // 6 branch below applies only to longer keys and is not taken here.
    int keyWords = 4;
    int rounds = 10;
    int[] roundKeys = new int[(rounds + 1) * 4];
    try
    {
      int word = 0;
      int offset = 0;
      try
      {
        while (offset < 16)
        {
          // Key bytes are packed little-endian, so bytes 0..3 form word 0 with byte 0 lowest.
          roundKeys[(word >> 2) * 4 + word & 3] = key[offset] & 0xFF | (key[(offset + 1)] & 0xFF) << 8 | (key[(offset + 2)] & 0xFF) << 16 | key[(offset + 3)] << 24;
          offset += 4;
          word++;
        }
      }
      catch (Exception ignored)
      {
      }
      int totalWords = rounds + 1 << 2;
      for (int w = keyWords; w < totalWords; w++)
      {
        // (x >> 2) * 4 + (x & 3) equals x, so the array is addressed linearly. Each new word is
        // the word four back XOR temp. At the start of every four-word group, temp is first
        // rotated, substituted and mixed with a round constant; w = 4 uses roundConstants[0] = 1.
        int temp = roundKeys[((w - 1 >> 2) * 4 + (w - 1 & 3))];
        if (w % keyWords == 0)
          temp = callSubWord(sBox, callRotate(temp, 8)) ^ roundConstants[(w / keyWords - 1)];
        else if ((keyWords > 6) && (w % keyWords == 4))
          temp = callSubWordAgain(sBox, temp);
        roundKeys[((w >> 2) * 4 + (w & 3))] = (roundKeys[((w - keyWords >> 2) * 4 + (w - keyWords & 3))] ^ temp);
      }
    }
    catch (Exception exception)
    {
    }
    // Long.MAX_VALUE minus any non-negative time is positive, so the shift and mask give 0 and
    // seed0 equals the constant.
    int seed0 = (int)(1461215559 ^ Long.MAX_VALUE - currentTimeMillis() >> 63 & 1L);
    int seed1 = 1958122386;
    int seed2 = 917959278;
    int seed3 = 1457073235;
    Object[] built = new Object[] { sBox, table0, table1, table2, table3, roundKeys, new int[] { seed0, seed1, seed2, seed3 }, null };
    // This must run before publishing, because decrypt reads index 7 as an Integer as soon as
    // tables is non-null.
    callLocateCaller(built);
    // Assigned last so readers of the volatile field see a finished array; two threads that both
    // saw null may each build and publish one.
    tables = built;
  }

  /**
   * Walks the stack from depth 1 and stores in state[7] the first depth whose class name followed
   * by method name has the expected hash code; decrypt reads that depth from its own stack. If no
   * frame matches, index 7 is left unchanged. The values 3 and 4 are written only when stack
   * access or string building throws.
   */
  private static final void locateCaller(Object[] state)
  {
    Object[] target = state;
    int i = 0;
    int j = 0;
    int attempt = 0;
    Exception failure = null;
    while (true)
    {
      if (attempt != 0)
      {
        Exception previous = failure;
        target[7] = 3;
        return;
      }
      try
      {
        attempt = 2;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int length = stackTrace.length;
        int expectedHash = 1121461001;
        // store the stack depth of the frame whose class and method name hash matches
        for (int m = 1; m < length; m++)
        {
          StringBuilder builder = new StringBuilder();
          int step = 0;
          Exception appendFailure = null;
          try
          {
            while (true)
            {
              if (step != 0)
              {
                Exception previousFailure = appendFailure;
                Exception copy = previousFailure;
                target[7] = 4;
                break;
              }
              try
              {
                step = 2;
                builder = builder.append(stackTrace[m].getClassName()).append(stackTrace[m].getMethodName());
                break;
              }
              catch (Exception exception)
              {
                appendFailure = exception;
              }
            }
          }
          finally
          {
            if (builder.toString().hashCode() == expectedHash)
            {
              target[7] = m;
              return;
            }
          }
        }
      }
      catch (Exception exception)
      {
        failure = exception;
        continue;
      }
      return;
    }
  }

  /**
   * Returns the decoded string for encoded, a char array whose final char is not text but, with
   * salt, tweaks the seed. Results are cached by encoded text; on a miss the array is overwritten
   * in place with plain chars.
   */
  static final String decrypt(Object encoded, short salt, short unused1, short unused2)
  {
    // The cache key is taken before decoding, so the cache is keyed by the encoded form.
    String key = new String((char[])encoded);
    if (cache.get(key) != null)
      return (String)cache.get(key);
    // Puts the final char in the high 16 bits and salt in the low ones; final char 0x0001 and salt
    // 0x0002 give 0x00010002. A negative salt is sign-extended and also sets the high bits.
    int i = ((char[])encoded)[(((char[])encoded).length - 1)] << 16 | salt;
    int j = 0;
    int k = 0;
    if (tables == null)
      initTables();
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // This hash is XORed into all four seed words, so the key stream depends on which method calls
    // decrypt.
    int callerHash = (stackTrace[((Integer)tables[7]).intValue()].getClassName() + stackTrace[((Integer)tables[7]).intValue()].getMethodName()).hashCode();
    int[] seeds = (int[])tables[6];
    int s0 = callerHash ^ seeds[0];
    int s1 = callerHash ^ seeds[1];
    int s2 = callerHash ^ seeds[2] ^ i;
    int s3 = callerHash ^ seeds[3];
    int[] roundKeys = (int[])tables[5];
    int[] table0 = (int[])tables[1];
    int[] table1 = (int[])tables[2];
    int[] table2 = (int[])tables[3];
    int[] table3 = (int[])tables[4];
    byte[] sBox = (byte[])tables[0];
    char[] chars = (char[])encoded;
    int attempt = 0;
    Exception failure = null;
    while (true)
    {
      if (attempt != 0)
      {
        Exception previous = failure;
        break;
      }
      try
      {
        attempt++;
        // The final char is excluded, since it went into the seed.
        int limit = chars.length - 1;
        int pos = 0;
        while (pos < limit)
        {
          // every eight characters the state block is encrypted again to give a new key stream
          if (pos % 8 == 0)
          {
            int a0 = 0;
            int a1 = 0;
            int a2 = 0;
            int a3 = 0;
            // Initial round-key addition with round-key words 0 to 3.
            int r0 = s0 ^ roundKeys[0];
            int r1 = s1 ^ roundKeys[1];
            int r2 = s2 ^ roundKeys[2];
            int r3 = s3 ^ roundKeys[3];
            int round;
            int next;
            // Each pass does two rounds, so the loop covers rounds 1 to 8 with keys at word
            // offsets 4 to 35. The block after it does round 9 at offset 36 and the final round at
            // offset 40.
            for (round = 4; round < 36; round = next + 4)
            {
              // Each output word takes byte 0, 1, 2 and 3 from four successive state words, which
              // does the row shift while the tables substitute and mix columns.
              int t0 = table0[(r0 & 0xFF)] ^ table1[(r1 >> 8 & 0xFF)] ^ table2[(r2 >> 16 & 0xFF)] ^ table3[(r3 >>> 24)] ^ roundKeys[round];
              int t1 = table0[(r1 & 0xFF)] ^ table1[(r2 >> 8 & 0xFF)] ^ table2[(r3 >> 16 & 0xFF)] ^ table3[(r0 >>> 24)] ^ roundKeys[(round + 1)];
              int t2 = table0[(r2 & 0xFF)] ^ table1[(r3 >> 8 & 0xFF)] ^ table2[(r0 >> 16 & 0xFF)] ^ table3[(r1 >>> 24)] ^ roundKeys[(round + 2)];
              int t3 = table0[(r3 & 0xFF)] ^ table1[(r0 >> 8 & 0xFF)] ^ table2[(r1 >> 16 & 0xFF)] ^ table3[(r2 >>> 24)] ^ roundKeys[(round + 3)];
              next = round + 4;
              r0 = table0[(t0 & 0xFF)] ^ table1[(t1 >> 8 & 0xFF)] ^ table2[(t2 >> 16 & 0xFF)] ^ table3[(t3 >>> 24)] ^ roundKeys[next];
              r1 = table0[(t1 & 0xFF)] ^ table1[(t2 >> 8 & 0xFF)] ^ table2[(t3 >> 16 & 0xFF)] ^ table3[(t0 >>> 24)] ^ roundKeys[(next + 1)];
              r2 = table0[(t2 & 0xFF)] ^ table1[(t3 >> 8 & 0xFF)] ^ table2[(t0 >> 16 & 0xFF)] ^ table3[(t1 >>> 24)] ^ roundKeys[(next + 2)];
              r3 = table0[(t3 & 0xFF)] ^ table1[(t0 >> 8 & 0xFF)] ^ table2[(t1 >> 16 & 0xFF)] ^ table3[(t2 >>> 24)] ^ roundKeys[(next + 3)];
            }
            int t0 = table0[(r0 & 0xFF)] ^ table1[(r1 >> 8 & 0xFF)] ^ table2[(r2 >> 16 & 0xFF)] ^ table3[(r3 >>> 24)] ^ roundKeys[round];
            int t1 = table0[(r1 & 0xFF)] ^ table1[(r2 >> 8 & 0xFF)] ^ table2[(r3 >> 16 & 0xFF)] ^ table3[(r0 >>> 24)] ^ roundKeys[(round + 1)];
            int t2 = table0[(r2 & 0xFF)] ^ table1[(r3 >> 8 & 0xFF)] ^ table2[(r0 >> 16 & 0xFF)] ^ table3[(r1 >>> 24)] ^ roundKeys[(round + 2)];
            int t3 = table0[(r3 & 0xFF)] ^ table1[(r0 >> 8 & 0xFF)] ^ table2[(r1 >> 16 & 0xFF)] ^ table3[(r2 >>> 24)] ^ roundKeys[(round + 3)];
            int last = round + 4;
            // In the final round, plain S-box bytes are reassembled with no column mixing and
            // XORed with the last round key. The output replaces the state, so the next eight
            // chars use this block encrypted again.
            s0 = sBox[(t0 & 0xFF)] & 0xFF ^ (sBox[(t1 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sBox[(t2 >> 16 & 0xFF)] & 0xFF) << 16 ^ sBox[(t3 >>> 24)] << 24 ^ roundKeys[(last + 0)];
            s1 = sBox[(t1 & 0xFF)] & 0xFF ^ (sBox[(t2 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sBox[(t3 >> 16 & 0xFF)] & 0xFF) << 16 ^ sBox[(t0 >>> 24)] << 24 ^ roundKeys[(last + 1)];
            s2 = sBox[(t2 & 0xFF)] & 0xFF ^ (sBox[(t3 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sBox[(t0 >> 16 & 0xFF)] & 0xFF) << 16 ^ sBox[(t1 >>> 24)] << 24 ^ roundKeys[(last + 2)];
            s3 = sBox[(t3 & 0xFF)] & 0xFF ^ (sBox[(t0 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sBox[(t1 >> 16 & 0xFF)] & 0xFF) << 16 ^ sBox[(t2 >>> 24)] << 24 ^ roundKeys[(last + 3)];
          }
          int done = 0;
          Exception charFailure = null;
          while (true)
          {
            if (done == 0)
            {
              try
              {
                done = 1;
                // Each state word supplies two chars, high half first, so eight chars use all 128
                // bits. If s0 is 0x12345678, position 0 is XORed with 0x1234 and position 1 with
                // 0x5678; the char cast keeps the low 16 bits.
                switch (pos % 8)
                {
                case 0:
                  chars[pos] = ((char)(s0 >> 16 ^ chars[pos]));
                  break;
                case 1:
                  chars[pos] = ((char)(s0 ^ chars[pos]));
                  break;
                case 2:
                  chars[pos] = ((char)(s1 >> 16 ^ chars[pos]));
                  break;
                case 3:
                  chars[pos] = ((char)(s1 ^ chars[pos]));
                  break;
                case 4:
                  chars[pos] = ((char)(s2 >> 16 ^ chars[pos]));
                  break;
                case 5:
                  chars[pos] = ((char)(s2 ^ chars[pos]));
                  break;
                case 6:
                  chars[pos] = ((char)(s3 >> 16 ^ chars[pos]));
                  break;
                case 7:
                  chars[pos] = ((char)(s3 ^ chars[pos]));
                  break;
                default:
                  break;
                }
              }
              catch (Exception exception)
              {
                charFailure = exception;
                continue;
              }
            }
            else
            {
              Exception previousFailure = charFailure;
            }
            pos++;
            break;
          }
        }
      }
      catch (Exception exception)
      {
        failure = exception;
        continue;
      }
      break;
    }
    // Drops the final seed char and caches the text so later calls skip the cipher.
    String result = new String(chars, 0, chars.length - 1);
    cache.put(key, result);
    return result;
  }

  /**
   * Invokes toCharArray on argument through a call site linked once and kept in cell 0. A linking
   * failure is stored instead, so every later call rethrows the same LinkageError.
   */
  private static Object callToCharArray(Object argument)
  {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectType(), 182, "java.lang.String", "toCharArray", ""), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(0, null, error);
      }
    try
    {
      return (Object)((CallSite)linkage.get()).getTarget().invokeExact(argument);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Finds this class's bootstrap method as a static handle and caches it, or the translated lookup
   * failure, in cell 1.
   */
  private static MethodHandle bootstrapHandle()
  {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(RestClientFactory$EsignRestClient.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException exception)
      {
        linkage = Linkage.keep(1, null, Linkage.failure(exception));
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(1, null, error);
      }
    return (MethodHandle)linkage.get();
  }

  /**
   * Matches bootstrap's parameters: lookup, name, call type, opcode, owner class name, method name
   * and descriptor.
   */
  private static MethodType bootstrapType()
  {
    Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, Integer.TYPE, String.class, String.class, String.class };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType objectToObjectType()
  {
    Class[] parameters = { Object.class };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Same as callToCharArray, but its linked call site is kept in cell 2.
   */
  private static Object callToCharArrayAgain(Object argument)
  {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectType(), 182, "java.lang.String", "toCharArray", ""), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(2, null, error);
      }
    try
    {
      return (Object)((CallSite)linkage.get()).getTarget().invokeExact(argument);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Calls a static method of this class with a byte array and an int through the call site in cell
   * 3.
   */
  private static int callSubWord(byte[] sBox, int word)
  {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", subWordType(), 184, "id.co.midezo.service.RestClientFactory$EsignRestClient", "", ""), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(3, null, error);
      }
    try
    {
      return (int)((CallSite)linkage.get()).getTarget().invokeExact(sBox, word);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType subWordType()
  {
    Class[] parameters = { byte[].class, Integer.TYPE };
    return MethodType.methodType(Integer.TYPE, parameters);
  }

  /**
   * Calls a static two-int method of this class through the call site in cell 4; key expansion
   * uses it to rotate a word.
   */
  private static int callRotate(int value, int distance)
  {
    Linkage linkage = Linkage.cells.get(4);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rotateType(), 184, "id.co.midezo.service.RestClientFactory$EsignRestClient", "", ""), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(4, null, error);
      }
    try
    {
      return (int)((CallSite)linkage.get()).getTarget().invokeExact(value, distance);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType rotateType()
  {
    Class[] parameters = { Integer.TYPE, Integer.TYPE };
    return MethodType.methodType(Integer.TYPE, parameters);
  }

  /**
   * Same call shape as callSubWord, linked separately in cell 5.
   */
  private static int callSubWordAgain(byte[] sBox, int word)
  {
    Linkage linkage = Linkage.cells.get(5);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", subWordType(), 184, "id.co.midezo.service.RestClientFactory$EsignRestClient", "", ""), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(5, null, error);
      }
    try
    {
      return (int)((CallSite)linkage.get()).getTarget().invokeExact(sBox, word);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Calls System.currentTimeMillis through the call site in cell 6.
   */
  private static long currentTimeMillis()
  {
    Linkage linkage = Linkage.cells.get(6);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longType(), 184, "java.lang.System", "currentTimeMillis", ""), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(6, null, error);
      }
    try
    {
      return (long)((CallSite)linkage.get()).getTarget().invokeExact();
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType longType()
  {
    Class[] parameters = new Class[0];
    return MethodType.methodType(Long.TYPE, parameters);
  }

  /**
   * Calls a static method of this class taking an Object array through cell 7; initTables uses it
   * to fill index 7 before publishing.
   */
  private static void callLocateCaller(Object[] state)
  {
    Linkage linkage = Linkage.cells.get(7);
    if (linkage == null)
      try
      {
        linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", locateCallerType(), 184, "id.co.midezo.service.RestClientFactory$EsignRestClient", "", "([Ljava/lang/Object;)V"), null);
      }
      catch (LinkageError error)
      {
        linkage = Linkage.keep(7, null, error);
      }
    try
    {
      ((CallSite)linkage.get()).getTarget().invokeExact(state);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType locateCallerType()
  {
    Class[] parameters = { Object[].class };
    return MethodType.methodType(Void.TYPE, parameters);
  }

  /**
   * Holds one linking result, either the linked object or the error from linking it. cells has
   * eight slots, one per helper, each filled at most once.
   */
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error)
    {
      // compareAndSet means that if another thread filled the slot first, its result is kept and
      // returned instead of the new one.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the stored error on every use, so a failed link keeps failing the same way.
     */
    Object get()
    {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    /**
     * Runs the bootstrap and requires a CallSite whose target type equals arguments[2], the
     * requested call type. Errors pass through unchanged; other throwables become a
     * BootstrapMethodError with that cause.
     */
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite)made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return made;
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Runs the bootstrap and returns its result converted to the class in arguments[2]. It first
     * requires at least two parameters with a Lookup first.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is; illegal
     * access, missing method and missing field get their own types, and anything else an
     * IncompatibleClassChangeError. The cause is the original cause or, if none, the exception
     * itself.
     */
    static LinkageError failure(ReflectiveOperationException thrown)
    {
      if ((thrown.getCause() instanceof LinkageError))
        return (LinkageError)thrown.getCause();
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if ((thrown instanceof IllegalAccessException))
        error = new IllegalAccessError(thrown.getMessage());
      if ((thrown instanceof NoSuchMethodException))
        error = new NoSuchMethodError(thrown.getMessage());
      if ((thrown instanceof NoSuchFieldException))
        error = new NoSuchFieldError(thrown.getMessage());
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Throws thrown unchanged, checked exceptions included, through an unchecked cast to T. It
     * never returns; callers write throw pass(...) only to satisfy the compiler.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown)
      throws T
    {
      throw (T)thrown;
    }
  }
}
