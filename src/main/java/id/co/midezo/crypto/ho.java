/*
 * Decodes character-array constants into strings by XOR against a keystream from an AES-style
 * block cipher, caching each result under its encoded text. The first call to D builds shared
 * static tables (S-box, four rotated round tables, expanded key, a four-word mask) through
 * initTables, which publishes them in the volatile tables array that later calls read. Each cipher
 * input block mixes the mask, a seed made from the last array char and the short argument, and the
 * hash of one stack frame's class and method name, so the output depends on where D is called
 * from. Helper calls go through method handles that the nested Linkage class creates lazily and
 * stores once each in an eight-slot atomic array.
 */
package id.co.midezo.crypto;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

public 
class ho {
    /**
     * Eight slots filled by initTables: 0 the S-box, 1 to 4 the rotated round tables, 5 the round
     * keys, 6 the mask; D reads slot 7 as a stack depth. Null until the first D call that misses
     * the cache.
     */
    private static volatile Object tables[];
	/**
	 * Maps each encoded text to its decoded string so repeated inputs skip the cipher; a
	 * concurrent map because D can run on several threads.
	 */
	private static volatile ConcurrentHashMap cache = new ConcurrentHashMap<>(96);
	
    /**
     * Resolves a handle from class and method names plus a descriptor, adapts it to the call type,
     * and wraps it in a constant call site. refKind 184 selects a static lookup, 182 and 185 a
     * virtual one; any other kind, and any failure in loading, lookup or adaptation, ends in
     * BootstrapMethodError.
     */
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, int refKind, String className, String methodName, String methodDesc) {
        MethodHandle mh;
        try {
            Class clazz = null;
            clazz = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString((String)methodDesc, ho.class.getClassLoader());
            switch (refKind) {
                case 184: {
                    mh = caller.findStatic(clazz, methodName, methodType);
                    break;
                }
                case 185: 
                case 182: {
                    mh = caller.findVirtual(clazz, methodName, methodType);
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // The adapted type must equal invokedType, because Linkage.site rejects a call site
            // whose target type differs from the type it passed in.
            mh = mh.asType(invokedType);
        }
        catch (Exception ex) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(mh);
    }
    
    /**
     * Rotates right by n bits; Java masks shift counts to five bits, so word << -n acts as word <<
     * (32 - n). Example: c(0x00000001, 8) gives 0x01000000, and n = 0 returns word unchanged.
     */
    private static final int c(final int word, final int n) {
        return word >>> n | word << -n;
    }
    
    /**
     * Gathers four table lookups, one for each byte of n from low to high, into one word; the top
     * lookup is left signed because shifting it by 24 pushes its sign-extended bits out.
     */
    private static final int S(final byte[] te4, final int n) {
        final int n2 = te4[10] << 16;
        try {
            final int n3 = (te4[n & 0xFF] & 0xFF) | (te4[n >> 8 & 0xFF] & 0xFF) << 8 | (te4[n >> 16 & 0xFF] & 0xFF) << 16 | te4[n >> 24 & 0xFF] << 24;
            return n3;
        }
        catch (Throwable t) {
            try {
                int n4 = te4[n & 0x7F] >> 8;
                return n4;
            }
            catch (Throwable t2) {
                int n5 = n2;
                return n5;
            }
        }
    }
    
    // Builds the S-box, lookup tables and expanded key used by D
    private static final void initTables() {
        final int[] alog = new int[256];
        final byte[] sbox = new byte[256];
        final int[] table0 = new int[256];
        final int[] table1 = new int[256];
        final int[] table2 = new int[256];
        final int[] table3 = new int[256];
        final int[] rcon = new int[30];
        final long maxTime = Long.MAX_VALUE;
        int n = 1;
        // Each step multiplies n by 3 in GF(2^8): n << 1 doubles, the 283 (0x11B) term reduces
        // past bit 7, and the XOR adds n back. Trace: 1, 3, 5, 15, 17.
        for (int n2 = 0; n2 < 256; ++n2) {
            alog[n2] = n;
            n ^= n << 1 ^ (n >>> 7) * 283;
        }
        // Zero has no multiplicative inverse, so its entry is set directly instead of in the loop.
        sbox[0] = 99;
        try {
            // alog[255 - i] is the inverse of alog[i] because 3^255 = 1. Duplicating the byte into
            // n6 makes the shifts by 4 to 7 act as left rotations, giving the standard affine step
            // before the XOR with 0x63.
            for (int n4 = 0; n4 < 255; ++n4) {
                final int n5 = alog[255 - n4];
                final int n6 = n5 | n5 << 8;
                sbox[alog[n4]] = (byte)((n6 ^ (n6 >> 4 ^ n6 >> 5 ^ n6 >> 6 ^ n6 >> 7)) ^ 0x63);
            }
            // Each word packs 3s, s, s, 2s from high to low byte, one MixColumns column; table1 to
            // table3 hold that word rotated left by 8, 16 and 24 bits. The reduction keeps doubled
            // below 256.
            for (int n7 = 0; n7 < 256; ++n7) {
                final int n6 = (sbox[n7] & 0xFF);
                final int doubled = (n6 << 1 ^ (n6 >>> 7) * 283);
                final int word = ((n6 ^ doubled) << 24 ^ n6 << 16 ^ n6 << 8 ^ doubled) & ~0;
                table0[n7] = word;
                table1[n7] = (word << 8 | word >>> -8);
                table2[n7] = (word << 16 | word >>> -16);
                table3[n7] = (word << 24 | word >>> -24);
            }
            n = 1;
            // Successive doublings 1, 2, 4 ... 0x80, 0x1B, 0x36; a 16-byte key uses only the first
            // ten, since w / nk - 1 runs 0 to 9.
            for (int n8 = 0; n8 < 30; ++n8) {
                rcon[n8] = n;
                n = (n << 1 ^ (n >>> 7) * 283);
            }
        } catch (Exception e) {
        }
        // Each char is split into two bytes, low byte first, so the byte arrays are twice the char
        // count.
        char[] firstChars = (char[])callToCharArray("");
        final byte[] firstBytes = new byte[firstChars.length*2];
        for (int n9 = 0; n9 < firstChars.length; ++n9) {
            firstBytes[n9*2] = (byte)(firstChars[n9] & 0xFF);
            firstBytes[(n9*2)+1] = (byte)((firstChars[n9] & 0xFF00)>>8);
        }
        char[] secondChars = (char[])callToCharArrayAlt("");
        final byte[] secondBytes = new byte[secondChars.length*2];
        for (int n10 = 0; n10 < secondChars.length; ++n10) {
            secondBytes[n10*2] = (byte)(secondChars[n10] & 0xFF);
            secondBytes[(n10*2)+1] = (byte)((secondChars[n10] & 0xFF00)>>8);
        }
        // Each key byte is looked up in firstBytes at an index taken from a fixed position of
        // secondBytes.
        final byte[] key = new byte[16];
        try {
            key[0] = firstBytes[secondBytes[227] & 0xFF];
            key[1] = firstBytes[secondBytes[180] & 0xFF];
            key[2] = firstBytes[secondBytes[10] & 0xFF];
            key[3] = firstBytes[secondBytes[35] & 0xFF];
            key[4] = firstBytes[secondBytes[156] & 0xFF];
            key[5] = firstBytes[secondBytes[84] & 0xFF];
            key[6] = firstBytes[secondBytes[228] & 0xFF];
            key[7] = firstBytes[secondBytes[145] & 0xFF];
        } catch (Exception e) {
        } finally {
            // The finally block runs even when the first eight picks throw; an exception here
            // leaves initTables and tables stays null.
            key[8] = firstBytes[secondBytes[95] & 0xFF];
            key[9] = firstBytes[secondBytes[222] & 0xFF];
            key[10] = firstBytes[secondBytes[178] & 0xFF];
            key[11] = firstBytes[secondBytes[175] & 0xFF];
            key[12] = firstBytes[secondBytes[114] & 0xFF];
            key[13] = firstBytes[secondBytes[226] & 0xFF];
            key[14] = firstBytes[secondBytes[68] & 0xFF];
            key[15] = firstBytes[secondBytes[176] & 0xFF];
        }
        // Four key words give ten rounds and 44 round-key words, four per round plus the initial
        // four.
        int nk = 4;
        final int nr = nk + 6;
        final int [] roundKeys = new int[(nr + 1)*4];
        try {
            int wordIndex = 0;
            int offset = 0;
            try {
                // Packs each four key bytes into one word, least significant byte first.
                while (offset < 16) {
                    roundKeys[((wordIndex >> 2) * 4) + wordIndex & 0x3] = ((key[offset] & 0xff) | ((key[offset+1] & 0xff) << 8) | ((key[offset+2] & 0xff) << 16) | (key[offset+3] << 24));
                    offset += 4;
                    wordIndex++;
                }
            } catch (Exception e) {
            }
            final int total = nr + 1 << 2;
            // (w >> 2) * 4 + (w & 3) equals w, so the words are filled in order. Each word at a
            // multiple of nk goes through rotateWord, substituteWord and a round constant (w = 4
            // uses rcon[0], w = 40 uses rcon[9]); every word is then XORed with the word nk places
            // back. The nk > 6 branch cannot run while nk is 4.
            for (int w = nk; w < total; ++w)
            {
                int temp = roundKeys[(w - 1 >> 2) * 4 + (w - 1 & 3)];
                if (w % nk == 0)
                {
                    temp = substituteWord(sbox, rotateWord(temp, 8)) ^ rcon[w / nk - 1];
                } else if (nk > 6 && w % nk == 4) {
                    temp = substituteWordAlt(sbox, temp);
                }
                roundKeys[(w >> 2) * 4 + (w & 3)] = roundKeys[(w - nk >> 2) * 4 + (w - nk & 3)] ^ temp;
            }
        } catch (Exception e) {
        }
        final int[] mask = new int[4];
        // Operator precedence makes this the constant XOR (((maxTime - now) >> 63) & 1); the
        // difference is negative only for a negative time, so any non-negative clock leaves the
        // constant unchanged.
        mask[0] = (int) (-232318487 ^ maxTime - currentTimeMillisCall() >> 63 & 1L);
        mask[1] = -2047923719;
        mask[2] = -473629157;
        mask[3] = 669379348;
        final Object[] result = new Object[8];
        result[0] = sbox;
        result[1] = table0;
        result[2] = table1;
        result[3] = table2;
        result[4] = table3;
        result[5] = roundKeys;
        result[6] = mask;
        // Slot 7 is not written here. tables is assigned last, so readers of the volatile field
        // see either null or a fully built array.
        callStoreTables(result);
        tables = result;
    }

	// Stores in slot 7 the stack depth of the frame whose class and method name hash to the expected value
	private static final void resolveCaller(final Object[] array) {
		try {
		final StackTraceElement[] list = Thread.currentThread().getStackTrace();
		final int length = list.length;
		final int cnt = 0;
		final int expect = 742951286;
		// Starts at index 1, skipping the frame for getStackTrace. When no frame matches, slot 7
		// keeps its previous value; failing name reads store 4 and the scan goes on.
		for (int n2 = cnt + 1; n2 < length; ++n2) {
			String s = "";
			try {
				s += list[n2].getClassName();
				s += list[n2].getMethodName();
			} catch (Exception e) {
				array[7] = 4;
			}
			
			if (s.hashCode() == expect) {
				array[7] = n2;
				break;
			}
		}
		} catch (Exception ex) {
			array[7] = 3;
		}
	}
	
	// Decodes a string by XOR with an AES-128 keystream refreshed every eight characters; results are cached
	static final String D(Object data, short rs, byte le, byte yk)
		{
			final String encoded = new String((char[])data);
			// A cache hit returns before any table is built or read.
			if (cache.get(encoded) != null)
			{
				return (String)cache.get(encoded);
			}
			// The last char fills the top 16 bits; rs is a short, sign-extended before the OR.
			// Example: last char 0x0041 with rs 5 gives 0x00410005, but rs = -1 gives 0xFFFFFFFF.
			int seed = ((char[])data)[((char[])data).length - 1] << 16 | rs;
			
			// Not synchronized, so two threads can both build tables; the volatile write still
			// publishes each build whole.
			if (tables == null) initTables();
			final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			// The (int) cast unboxes slot 7, which must already hold an Integer in the stack's
			// range.
			String cls = stack[(int)tables[7]].getClassName() + stack[(int)tables[7]].getMethodName();
            int fcs = cls.hashCode();
			// These four words form the first 128-bit input block; the seed enters only through b.
			int a = fcs ^ ((int[])tables[6])[0];
            int a2 = fcs ^ ((int[])tables[6])[1];
            int b = fcs ^ ((int[])tables[6])[2] ^ seed;
            int b2 = fcs ^ ((int[])tables[6])[3];
			
            final int[] x1 = ((int[])tables[5]);
            final int[] x2 = ((int[])tables[1]);
            final int[] x3 = ((int[])tables[2]);
            final int[] x4 = ((int[])tables[3]);
            final int[] x5 = ((int[])tables[4]);
			final byte[] sbox = ((byte[])tables[0]);
			   
			char[] data2 = (char[])data;
			
			 try { 
                final int length = data2.length - 1;
					// The last char carries the seed and is not decoded. A new block is produced
					// every 8 chars because one 128-bit block covers eight 16-bit chars.
					for (int pos = 0; pos < length; ++pos) {
						if (pos % 8 == 0)
						{							
							int s0, s1, s2, s3, t0,t1,t2,t3;
                            // Initial round-key XOR with key words 0 to 3.
                            t0 = a ^ x1[0];
                            t1 = a2 ^ x1[1];
                            t2 = b ^ x1[2];
                            t3 = b2 ^ x1[3]; 
							int round;
							// Two full rounds per pass at round = 4, 12, 20, 28 (eight rounds,
							// keys 4 to 35); the loop exits with round = 36 for the last two
							// rounds below.
							for (round = 4; round < 36; round += 8)
								{
										s0 = (x2[t0 & 0xFF] ^ x3[(t1 >> 8) & 0xFF] ^ x4[(t2 >> 16) & 0xFF] ^ x5[t3 >>> 24] ^ x1[round]);
										s1 = (x2[(t1) & 0xFF] ^ x3[(t2 >> 8) & 0xFF] ^ x4[(t3 >> 16) & 0xFF] ^ x5[t0 >>> 24] ^ x1[round+1]);
										s2 = (x2[(t2)&0xFF] ^ x3[(t3>>8)&0xFF] ^ x4[(t0>>16)&0xFF] ^ x5[t1>>>24] ^ x1[(round+2)]);
										s3 = (x2[(t3)&0xFF]  ^ x3[(t0>>8)&0xFF] ^ x4[(t1>>16)&0xFF] ^ x5[t2>>>24] ^ x1[(round+3)]);
										
										t0 = (x2[s0&0xFF] ^ x3[(s1>>8)&0xFF] ^ x4[(s2>>16)&0xFF] ^ x5[s3>>>24] ^ x1[(round+4)]);
										t1 = (x2[(s1)&0xFF] ^ x3[(s2>>8)&0xFF] ^ x4[(s3>>16)&0xFF] ^ x5[s0>>>24] ^ x1[(round+5)]);
										t2 = (x2[(s2)&0xFF] ^ x3[(s3>>8)&0xFF] ^ x4[(s0>>16)&0xFF] ^ x5[s1>>>24] ^ x1[(round+6)]);
										t3 = (x2[(s3)&0xFF] ^ x3[(s0>>8)&0xFF] ^ x4[(s1>>16)&0xFF] ^ x5[s2>>>24] ^ x1[(round+7)]);
						         }

								// Ninth full round with key words 36 to 39.
								s0 = (x2[t0 & 0xFF] ^ x3[(t1 >> 8) & 0xFF] ^ x4[(t2 >> 16) & 0xFF] ^ x5[t3 >>> 24] ^ x1[round]);
								s1 = (x2[(t1) & 0xFF] ^ x3[(t2 >> 8) & 0xFF] ^ x4[(t3 >> 16) & 0xFF] ^ x5[t0 >>> 24] ^ x1[round+1]);
								s2 = (x2[(t2)&0xFF] ^ x3[(t3>>8)&0xFF] ^ x4[(t0>>16)&0xFF] ^ x5[t1>>>24] ^ x1[(round+2)]);
								s3 = (x2[(t3)&0xFF]  ^ x3[(t0>>8)&0xFF] ^ x4[(t1>>16)&0xFF] ^ x5[t2>>>24] ^ x1[(round+3)]);
								 // Final round: S-box bytes with the same row shift but no column
								 // mixing, keyed with words 40 to 43. The output replaces a to b2,
								 // so the next block encrypts this one, chaining the keystream.
								 a =   ((sbox[(s0) & 0xFF] & 0xFF) 	| (sbox[(s1 >> 8) & 0xFF] & 0xFF) << 8 | (sbox[(s2 >> 16) & 0xFF] & 0xFF) << 16 | sbox[(s3 >>> 24) & 0xFF] << 24) ^ x1[round+4];
								 a2 =  ((sbox[(s1) & 0xFF] & 0xFF) 	| (sbox[(s2 >> 8) & 0xFF] & 0xFF) << 8 | (sbox[(s3 >> 16) & 0xFF] & 0xFF) << 16 | sbox[(s0 >>> 24) & 0xFF] << 24) ^ x1[round+5];
								 b =   ((sbox[(s2) & 0xFF] & 0xFF) 	| (sbox[(s3 >> 8) & 0xFF] & 0xFF) << 8 | (sbox[(s0 >> 16) & 0xFF] & 0xFF) << 16 | sbox[(s1 >>> 24) & 0xFF] << 24) ^ x1[round+6];
								 b2 =  ((sbox[(s3) & 0xFF] & 0xFF) 	| (sbox[(s0 >> 8) & 0xFF] & 0xFF) << 8 | (sbox[(s1 >> 16) & 0xFF] & 0xFF) << 16 | sbox[(s2 >>> 24) & 0xFF] << 24) ^ x1[round+7];
                                
							}
		           
						// Each word yields two chars, high half then low half; XOR into a char
						// keeps only 16 bits. Example: position 8k + 0 uses a >> 16 and 8k + 1 the
						// low half of a.
						switch (pos % 8) {
							case 0: { data2[pos] ^= a >> 16;}break;
							case 1: { data2[pos] ^= a;}break;
							case 2: { data2[pos] ^= a2 >> 16;}break;
							case 3: { data2[pos] ^= a2;}break;
							case 4: { data2[pos] ^= b >> 16;}break;
							case 5: { data2[pos] ^= b;}break;
							case 6: { data2[pos] ^= b2 >> 16;}break;
							case 7: { data2[pos] ^= b2;}break;
						}
					}
						} catch (Exception ex2) {}

			// data2 is the caller's array decoded in place; the cache key was copied from it
			// beforehand, and the seed char is dropped here.
			String str = new String(data2, 0, data2.length - 1);	
			 cache.put(encoded, str);
			return str;
		}
	
	/**
	 * Lazily creates a virtual call site in cell 0 on java.lang.String and invokes it with o. A
	 * LinkageError from creation is stored and rethrown on this and every later call.
	 */
	private static Object callToCharArray(final Object o) {
        ho.Linkage linkage;
        if ((linkage = ho.Linkage.cells.get(0)) == null) {
            try {
                linkage = ho.Linkage.keep(0, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectType(), 182, "java.lang.String", "toCharArray", ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = ho.Linkage.keep(0, null, linkageError);
            }
        }
		try {
			return ((CallSite)linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
    }
	
	/**
	 * Cell 1 caches a handle to a static method of this class whose type matches the
	 * seven-argument c; reflective failures become LinkageErrors through Linkage.failure.
	 */
	private static MethodHandle bootstrapHandle() {
        ho.Linkage linkage;
        if ((linkage = ho.Linkage.cells.get(1)) == null) {
            try {
                linkage = ho.Linkage.keep(1, MethodHandles.lookup().findStatic(ho.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = ho.Linkage.keep(1, null, ho.Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = ho.Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
	private static MethodType bootstrapType() {
		Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, Integer.TYPE, String.class, String.class, String.class};
        return MethodType.methodType(Object.class, params);
    }
	
	private static MethodType objectToObjectType() {
        Class<?>[] params = new Class<?>[]{Object.class};
		return MethodType.methodType(Object.class, params);
    }
	
	private static Object callToCharArrayAlt(final Object o) {
		ho.Linkage linkage;
		if ((linkage = ho.Linkage.cells.get(2)) == null) {
		try {
			linkage = ho.Linkage.keep(2, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectType(), 182, "java.lang.String", "toCharArray", ""), null);
		}
		catch (LinkageError linkageError) {
			linkage = ho.Linkage.keep(2, null, linkageError);
		}
		}
		try {
		return ((CallSite)linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
	}
	
	/**
	 * Cell 3 holds a static call site in this class typed (byte[], int) int, the same type as S.
	 */
	private static int substituteWord(final byte[] te, final int word) {
		ho.Linkage linkage;
		if ((linkage = ho.Linkage.cells.get(3)) == null) {
			try {
				linkage = ho.Linkage.keep(3, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "esnamucrvEpBF", byteArrayIntType(), 184, "id.co.midezo.crypto.ho", "", ""), null);
			}
			catch (LinkageError linkageError) {
				linkage = ho.Linkage.keep(3, null, linkageError);
			}
		}
		try {
			return (int)((CallSite)linkage.get()).getTarget().invokeExact(te, word);
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
	}
	
	private static MethodType byteArrayIntType() {
		Class<?>[] params = new Class<?>[]{byte[].class, Integer.TYPE};
		return MethodType.methodType(Integer.TYPE, params);
	}
	
	/**
	 * Cell 4 holds a static call site typed (int, int) int, the same type as the two-int c.
	 */
	private static int rotateWord(final int word, final int amount) {
		ho.Linkage linkage;
		if ((linkage = ho.Linkage.cells.get(4)) == null) {
			try {
				linkage = ho.Linkage.keep(4, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntType(), 184, "id.co.midezo.crypto.ho", "", ""), null);
			}
			catch (LinkageError linkageError) {
				linkage = ho.Linkage.keep(4, null, linkageError);
			}
		}
		try {
			return (int)((CallSite)linkage.get()).getTarget().invokeExact(word, amount);
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
	}
	
	private static MethodType intIntType() {
		Class<?>[] params = new Class<?>[]{Integer.TYPE, Integer.TYPE};
		return MethodType.methodType(Integer.TYPE, params);
	}
	
	/**
	 * Same shape as substituteWord but in its own cell 5, so the two links are resolved and stored
	 * separately.
	 */
	private static int substituteWordAlt(final byte[] sbox, final int word) {
		ho.Linkage linkage;
		if ((linkage = ho.Linkage.cells.get(5)) == null) {
			try {
				linkage = ho.Linkage.keep(5, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", byteArrayIntType(), 184, "id.co.midezo.crypto.ho", "", ""), null);
			}
			catch (LinkageError linkageError) {
				linkage = ho.Linkage.keep(5, null, linkageError);
			}
		}
		try {
			return (int)((CallSite)linkage.get()).getTarget().invokeExact(sbox, word);
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
	}
	
	/**
	 * Cell 6 holds a static call site on java.lang.System returning a long.
	 */
	private static long currentTimeMillisCall() {
        ho.Linkage linkage;
        if ((linkage = ho.Linkage.cells.get(6)) == null) {
            try {
                linkage = ho.Linkage.keep(6, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgLongType(), 184, "java.lang.System", "currentTimeMillis", ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = ho.Linkage.keep(6, null, linkageError);
            }
        }
		try {
			return (long)((CallSite)linkage.get()).getTarget().invokeExact();
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
    }
	
	private static MethodType noArgLongType() {
		Class<?>[] params = new Class<?>[]{};	
		return MethodType.methodType(Long.TYPE, params);
	}
	
	/**
	 * Cell 7 holds a static call site typed (Object[]) void, the type of resolveCaller.
	 */
	private static void callStoreTables(final Object[] tables) {
		ho.Linkage linkage;
		if ((linkage = ho.Linkage.cells.get(7)) == null) {
		try {
			linkage = ho.Linkage.keep(7, ho.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayVoidType(), 184, "id.co.midezo.crypto.ho", "", "([Ljava/lang/Object;)V"), null);
		}
		catch (LinkageError linkageError) {
			linkage = ho.Linkage.keep(7, null, linkageError);
		}
		}
		try {
		((CallSite)linkage.get()).getTarget().invokeExact(tables);
		} catch (Throwable x) {
			throw ho.Linkage.pass(x);
		}
	}
	
	private static MethodType objectArrayVoidType() {
		Class<?>[] params = new Class<?>[]{Object[].class};
		return MethodType.methodType(Void.TYPE, params);
	}
	
	/**
	 * Holds either a resolved value or the LinkageError from resolving it, one per cell.
	 */
	private static final class Linkage
	    {
	        static final AtomicReferenceArray<ho.Linkage> cells;
	        final Object value;
	        final LinkageError error;
		
		    Linkage(final Object value, final LinkageError error) {
	            this.value = value;
	            this.error = error;
	        }
	        
			static ho.Linkage keep(int idx, Object value, LinkageError error) {
				// compareAndSet from null keeps the first stored Linkage; a thread losing a race
				// reads back and uses the winner's entry.
				ho.Linkage.cells.compareAndSet(idx, null, new ho.Linkage(value, error));
				return ho.Linkage.cells.get(idx);
			}
			
			/**
			 * Rethrowing the stored error means a failed link fails the same way on every later
			 * call.
			 */
			Object get() {
				if (error != null) {
					throw error;
					}
				return value; 
			}
			
			/**
			 * args[2] is the requested call type; a result that is not a CallSite, or whose target
			 * type differs, is rejected. Errors pass through, other throwables become
			 * BootstrapMethodError.
			 */
			static Object site(MethodHandle me, Object ... args) {
				try {
					Object CS = me.invokeWithArguments(args);
					if (! (CS instanceof CallSite))
						throw new ClassCastException();
					if (! ((CallSite)CS).getTarget().type().equals(args[2]))
						throw new WrongMethodTypeException();
					return CS;
				} catch (Error err) {
					throw err;
				} catch (Throwable ex) {
					throw new BootstrapMethodError(ex);
				}
			}
			
			/**
			 * Requires at least two parameters with a Lookup first, then passes the bootstrap
			 * result through an identity handle of class args[2], which checks and casts it.
			 */
			static Object constant(MethodHandle me, Object ... args) {
				try {
					if (me.type().parameterCount() < 2 || me.type().parameterType(0) != MethodHandles.Lookup.class) 
						throw new BootstrapMethodError();
					return MethodHandles.identity((Class<?>) args[2]).invoke(me.invokeWithArguments(args));
					} catch (Error err) {
						throw err;
					} catch (Throwable ex) {
						throw new BootstrapMethodError(ex);
						}
			}
			
			/**
			 * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
			 * matching errors, anything else to IncompatibleClassChangeError. A LinkageError cause
			 * replaces the new error; otherwise the cause, or the exception itself, is attached.
			 */
			static LinkageError failure(final ReflectiveOperationException failure) {
					LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
					if (failure instanceof IllegalAccessException) {
						error = new IllegalAccessError(failure.getMessage());
						}
						if (failure instanceof NoSuchMethodException) {
							error = new NoSuchMethodError(failure.getMessage());
							}
							if (failure instanceof NoSuchFieldException) {
								error = new NoSuchFieldError(failure.getMessage());
								}
									
							if (failure.getCause() instanceof LinkageError) {
								error = (LinkageError)failure.getCause();
									}
							else 
								error.initCause((failure.getCause() != null) ? failure.getCause() : failure);
							return error;
								}
								
			/**
			 * T is erased, so the cast does nothing and x is thrown unchanged, checked or not; the
			 * return type lets callers write throw pass(x).
			 */
			static <T extends java.lang.Throwable> RuntimeException pass(final Throwable x) throws T
								{
									throw (T)x;
								}
								
			static {
						// Eight cells, indices 0 to 7, one per lazily linked helper above.
						cells = new AtomicReferenceArray(8);
					}
	    }
}
