/*
 * Decodes character arrays into strings with an AES-style block cipher run as a keystream, and
 * caches each result by its encoded text. On first use, initTables builds an S-box, four round
 * tables, a 44-word round-key schedule and a four-word IV, and stores them in the shared tables
 * array; index 7 of that array holds a stack depth. Each W call seeds its state from the IV, the
 * last input char, a key part and a hash of the class and method name at that depth. Several
 * helpers reach library methods or methods of this class through call sites that are linked once
 * and kept in Linkage cells.
 */
package id.co.midezo.example;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class g {

    /**
     * Keyed by the encoded text, including its final seed char, so W runs the cipher only for
     * inputs it has not yet decoded.
     */
    private static volatile ConcurrentHashMap cache = new ConcurrentHashMap(96);

    /**
     * x << -n works because Java uses only the low five bits of an int shift count, so -n acts as
     * 32 - n; for example rotateRight(0x01, 8) is 0x01000000.
     */
    private static final int rotateRight(int x, int n) {
		return (x >>> n) | (x << -n);
	}

	/**
	 * Substitutes each byte of value through table and rebuilds the word with the lowest byte in
	 * the low bits. The top byte needs no mask because shifting it left by 24 drops its
	 * sign-extended bits. A table of 256 or more entries never throws here, since every index is
	 * 0..255.
	 */
	private static final int loadWord(byte[] table, int value) {
		int fallback = table[10] << 16;
		try {
			return (table[value & 0xff] & 0xff) | (table[(value >> 8) & 0xff] & 0xff) << 8
					| (table[(value >> 16) & 0xff] & 0xff) << 16
					| table[(value >> 24) & 0xff] << 24;
		} catch (Throwable e) {
			try {
				return table[value & 0x7f] >> 8;
			} catch (Throwable e2) {
				return fallback;
			}
		}
	}

	private static final void initTables() {
		final int NR = 30;
		int xT = 1, i;
		int[] pw = new int[256];
		// pw[i] is 3^i in GF(2^8): xT ^ (xT << 1) multiplies by 3, and xoring 0x11b when bit 7 was
		// set reduces the product back to eight bits. This gives 1, 3, 5, 15, 17, and 3^255 is 1
		// again.
		for (i = 0; i < 256; i++) {
			pw[i] = xT;
			xT ^= (xT << 1) ^ ((xT >>> 7) * 0x11b);
		}
		
		/* ... sBox ... */
		
		byte[] s = new byte[256];
		// Zero has no multiplicative inverse, so its entry is set directly.
		s[0] = (byte) 0x63;

		int x;
		final int EIGHT = 8;
		int[] T0 = new int[256];
		int[] T1 = new int[256];
		int[] T2 = new int[256];
		int[] T3 = new int[256];
		int[] r = new int[NR];
		try {
			for (i = 0; i < 255; i++) {
				// pw[255 - i] is the inverse of pw[i], because their exponents sum to 255. Copying
				// the byte into bits 8..15 and xoring the shifts by 4..7 applies the
				// rotate-and-xor affine map to the low byte. For i = 0: 1 becomes 0x11f, so the
				// low byte is 0x1f, and 0x1f ^ 0x63 gives s[1] = 0x7c.
				int x2 = pw[255 - i];
				x2 |= (x2 << 8); x2 ^= (x2 >> 4) ^ (x2 >> 5) ^ (x2 >> 6) ^ (x2 >> 7);
				s[pw[i]] = (byte) (x2 ^ 0x63);
			}

			/* ... AES ... */

			for (i = 0; i < 256; i++) {
				int sa = s[i] & 0xff;
				// x is 2·sa, so the word packs 2·sa, sa, sa, 3·sa from the low byte up. For s[0] =
				// 0x63 this gives T0[0] = 0xa56363c6. T1..T3 are the same word rotated left by 8,
				// 16 and 24 bits, which gives each byte position of a round its own table.
				x = (sa << 1) ^ ((sa >>> 7) * 0x11b);
				sa = ((sa ^ x) << 24) ^ (sa << 16) ^ (sa << 8) ^ (x);
				T0[i] = sa;
				T1[i] = (sa << 8) | (sa >>> (32 - 8));
				T2[i] = (sa << 16) | (sa >>> (32 - 16));
				T3[i] = (sa << 24) | (sa >>> (32 - 24));
			}

			/* ... Rijndael ... */

			int rc = 1;
			// r[i] is 2^i in GF(2^8), giving 1, 2, 4 … 0x80, 0x1b, 0x36. The key schedule reads
			// only r[0]..r[9].
			for (i = 0; i < NR; i++) {
				r[i] = rc;
				rc = (rc << 1) ^ ((rc >>> 7) * 0x11b);
			}
		} catch (Exception e) {}
		
		char[] keyChars = (char[]) toCharArray("");
		// Each char becomes two bytes, low byte first.
		byte[] keyBytes = new byte[keyChars.length * 2];
		for (int y = 0; y < keyChars.length; y++) {
			keyBytes[y * 2] = (byte) (keyChars[y] & 0xff);
			keyBytes[y * 2 + 1] = (byte) ((keyChars[y] & 0xff00) >> 8);
		}
		
		char[] orderChars = (char[]) toCharArray2("");
		byte[] orderBytes = new byte[orderChars.length * 2];
		for (int y = 0; y < orderChars.length; y++) {
			orderBytes[y * 2] = (byte) (orderChars[y] & 0xff);
			orderBytes[y * 2 + 1] = (byte) ((orderChars[y] & 0xff00) >> 8);
		}
		
		// Each of the 16 key bytes is picked from keyBytes at a position read from orderBytes.
		// Because bytes 8..15 are assigned in finally, they are still filled when assigning bytes
		// 0..7 throws.
		byte[] key = new byte[16];
		try {
			key[0] = (byte) keyBytes[orderBytes[0x5c] & 0xff];
			key[1] = (byte) keyBytes[orderBytes[0xef] & 0xff];
			key[2] = (byte) keyBytes[orderBytes[0x6e] & 0xff];
			key[3] = (byte) keyBytes[orderBytes[0x52] & 0xff];
			key[4] = (byte) keyBytes[orderBytes[0xa3] & 0xff];
			key[5] = (byte) keyBytes[orderBytes[0x7f] & 0xff];
			key[6] = (byte) keyBytes[orderBytes[0x1e] & 0xff];
			key[7] = (byte) keyBytes[orderBytes[0x54] & 0xff];
		} catch (Exception e) {
		} finally {
			key[8] = (byte) keyBytes[orderBytes[0x36] & 0xff];
			key[9] = (byte) keyBytes[orderBytes[0x8d] & 0xff];
			key[10] = (byte) keyBytes[orderBytes[0x5d] & 0xff];
			key[11] = (byte) keyBytes[orderBytes[0x22] & 0xff];
			key[12] = (byte) keyBytes[orderBytes[0x82] & 0xff];
			key[13] = (byte) keyBytes[orderBytes[0x69] & 0xff];
			key[14] = (byte) keyBytes[orderBytes[0x34] & 0xff];
			key[15] = (byte) keyBytes[orderBytes[0xa] & 0xff];
		}
		
		/* ... key schedule ... */
		
		int Nk = 4;
		// A 128-bit key has four words and ten rounds, so the schedule holds 44 words. The index
		// form (i >> 2) * 4 + (i & 3) equals i, so the words are stored in order.
		int Nr = Nk + 6;
		int[] roundKeys = new int[(Nr + 1) * 4];
		try {
			try {
				for (i = 0; i < 4; i++) {
					roundKeys[(i >> 2) * 4 + (i & 3)] = key[i * 4] & 0xff
							| (key[i * 4 + 1] & 0xff) << 8
							| (key[i * 4 + 2] & 0xff) << 16
							| (key[i * 4 + 3] & 0xff) << 24;
				}
			} catch (Exception e) {}
			// Each new word is word i - 4 xored with temp. For every fourth word, temp is first
			// rotated by eight bits, substituted through s, and xored with a round constant: i = 4
			// uses r[0] = 1, and i = 40 uses r[9] = 0x36. The Nk > 6 branch is for longer keys and
			// is not taken when Nk is 4.
			for (i = Nk; i < (Nr + 1 << 2); i++) {
				int shO = (i - Nk >> 2) * 4 + (i - Nk & 3);
				int shT = (i - 1 >> 2) * 4 + (i - 1 & 3);
				int shI = (i >> 2) * 4 + (i & 3);
				int p_0 = roundKeys[shT];
				if (i % Nk == 0)
					p_0 = loadWord2(s, rotateRight2(p_0, EIGHT)) ^ r[i / Nk - 1];
				else if (Nk > 6 && i % Nk == 4) {
					p_0 = loadWordAgain(s, p_0);
				}
				roundKeys[shI] = roundKeys[shO] ^ p_0;
			}
		} catch (Exception e) {}
		
		int[] iv = new int[4];
		// (Long.MAX_VALUE - t) >> 63 & 1 is 1 only when the subtraction overflows, which needs t <
		// 0. For any non-negative clock value, iv[0] stays 984451225.
		iv[0] = (int) (984451225 ^ ((Long.MAX_VALUE - currentTimeMillis()) >> 63 & 1L));
		iv[1] = -1715948662;
		iv[2] = 1588904144;
		iv[3] = -1821645748;
		
		// Layout read by W: 0 is the S-box, 1..4 are T0..T3, 5 is the round keys, 6 is the IV, and
		// 7 is left for the call below to fill.
		Object[] s2 = new Object[8];
		s2[0] = s;
		s2[1] = T0;
		s2[2] = T1;
		s2[3] = T2;
		s2[4] = T3;
		s2[5] = roundKeys;
		s2[6] = iv;
		verifyCaller2(s2);
		// Published only after every slot is filled, so a thread that sees a non-null tables sees
		// the whole array.
		tables = s2;
	}
	
	// Stores in s[7] the stack depth of the first frame whose class and method name hash to the expected value.
	private static final void verifyCaller(Object[] s) {
		try {
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Starts at 1 to skip the frame of getStackTrace itself.
			for (int o = 1, n = ste.length; o < n; o++) {
				StringBuilder sb = new StringBuilder();
				try {
					sb.append(ste[o].getClassName()).append(ste[o].getMethodName());
				} catch (Exception e) {
					// The finally block below still tests whatever name was appended, so a later
					// match can overwrite this 4.
					s[7] = 4;
				} finally {
					if (sb.toString().hashCode() == 559049042) {
						s[7] = o;
						return;
					}
				}
			}
		} catch (Exception e) {
			// When no frame matches and nothing throws, s[7] is left unset.
			s[7] = 3;
		}
	}
	
	/**
	 * Null until initTables finishes; W checks it before each decode.
	 */
	private static volatile Object[] tables;

	/**
	 * Return decrypted string object
	 * 
	 * @param chars
	 *            encrypted characters; the last one is part of the key and is dropped
	 * @param keyPart
	 *            second part of the key
	 * @param unusedFlag
	 *            not used
	 * @param unusedByte
	 *            not used
	 * @return decrypted string
	 */
	static final String W(Object chars, short keyPart, boolean unusedFlag, byte unusedByte) {
		
		// The key must be built before decoding, because p below is this same array and is
		// overwritten in place.
		String q1 = new String((char[]) chars);
		if (cache.get(q1) != null) {
			return (String) cache.get(q1);
		}
		// The short is sign-extended before the OR. Last char 0x0001 with keyPart 0x0002 gives
		// 0x00010002, but a negative keyPart sets all sixteen high bits.
		int i2 = ((char[]) chars)[((char[]) chars).length - 1] << 16 | keyPart;
		if (tables == null) {
			initTables();
		}
		// The hash of the frame at the stored depth enters all four state words, so the keystream
		// depends on the calling context.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		int hash = (stackTrace[(Integer) tables[7]].getClassName()
				+ stackTrace[(Integer) tables[7]].getMethodName()).hashCode();
		int i4 = hash ^ ((int[]) tables[6])[0];
		int i5 = hash ^ ((int[]) tables[6])[1];
		int i6 = hash ^ ((int[]) tables[6])[2] ^ i2;
		int i7 = hash ^ ((int[]) tables[6])[3];
		int[] ekD = ((int[]) tables[5]);
		
		int[] T0 = ((int[]) tables[1]);
		int[] T1 = ((int[]) tables[2]);
		int[] T2 = ((int[]) tables[3]);
		int[] T3 = ((int[]) tables[4]);
		
		byte[] s = ((byte[]) tables[0]);
		
		char[] p = (char[]) chars;
		
		try {
			// The final char is a seed, not text, so the loop stops before it.
			for (int j = 0, l = p.length - 1; j < l; j++) {
				// every 8 characters the state block is encrypted once more
				if (j % 8 == 0) {
					int t0 = i4 ^ ekD[0];
					int t1 = i5 ^ ekD[1];
					int t2 = i6 ^ ekD[2];
					int t3 = i7 ^ ekD[3];
					int u0, u1, u2, u3;
					int o_1;
					
					// After the whitening with ekD[0..3], each pass runs two rounds at o_1 = 4,
					// 12, 20 and 28, eight rounds in all. The round below uses ekD[36..39], and
					// the last round uses ekD[40..43], for ten rounds.
					for (o_1 = 4; o_1 < 4 * (4 + 6) - 4; o_1 += 8) {
						u0 = T0[t0 & 0xff] ^ T1[(t1 >> 8) & 0xff]
								^ T2[(t2 >> 16) & 0xff] ^ T3[t3 >>> 24] ^ ekD[o_1];
						u1 = T0[t1 & 0xff] ^ T1[(t2 >> 8) & 0xff]
								^ T2[(t3 >> 16) & 0xff] ^ T3[t0 >>> 24] ^ ekD[o_1 + 1];
						u2 = T0[t2 & 0xff] ^ T1[(t3 >> 8) & 0xff]
								^ T2[(t0 >> 16) & 0xff] ^ T3[t1 >>> 24] ^ ekD[o_1 + 2];
						u3 = T0[t3 & 0xff] ^ T1[(t0 >> 8) & 0xff]
								^ T2[(t1 >> 16) & 0xff] ^ T3[t2 >>> 24] ^ ekD[o_1 + 3];
						t0 = T0[u0 & 0xff] ^ T1[(u1 >> 8) & 0xff]
								^ T2[(u2 >> 16) & 0xff] ^ T3[u3 >>> 24] ^ ekD[o_1 + 4];
						t1 = T0[u1 & 0xff] ^ T1[(u2 >> 8) & 0xff]
								^ T2[(u3 >> 16) & 0xff] ^ T3[u0 >>> 24] ^ ekD[o_1 + 5];
						t2 = T0[u2 & 0xff] ^ T1[(u3 >> 8) & 0xff]
								^ T2[(u0 >> 16) & 0xff] ^ T3[u1 >>> 24] ^ ekD[o_1 + 6];
						t3 = T0[u3 & 0xff] ^ T1[(u0 >> 8) & 0xff]
								^ T2[(u1 >> 16) & 0xff] ^ T3[u2 >>> 24] ^ ekD[o_1 + 7];
					}
					u0 = T0[t0 & 0xff] ^ T1[(t1 >> 8) & 0xff]
							^ T2[(t2 >> 16) & 0xff] ^ T3[t3 >>> 24] ^ ekD[o_1];
					u1 = T0[t1 & 0xff] ^ T1[(t2 >> 8) & 0xff]
							^ T2[(t3 >> 16) & 0xff] ^ T3[t0 >>> 24] ^ ekD[o_1 + 1];
					u2 = T0[t2 & 0xff] ^ T1[(t3 >> 8) & 0xff]
							^ T2[(t0 >> 16) & 0xff] ^ T3[t1 >>> 24] ^ ekD[o_1 + 2];
					u3 = T0[t3 & 0xff] ^ T1[(t0 >> 8) & 0xff]
							^ T2[(t1 >> 16) & 0xff] ^ T3[t2 >>> 24] ^ ekD[o_1 + 3];
					o_1 += 4;
					
					// The last round uses only the S-box and the byte shifts, with no table
					// mixing.
					i4 = (s[u0 & 0xff] & 0xff)
							^ (s[(u1 >> 8) & 0xff] & 0xff) << 8
							^ (s[(u2 >> 16) & 0xff] & 0xff) << 16 ^ s[u3 >>> 24] << 24
							^ ekD[o_1];
					i5 = (s[u1 & 0xff] & 0xff)
							^ (s[(u2 >> 8) & 0xff] & 0xff) << 8
							^ (s[(u3 >> 16) & 0xff] & 0xff) << 16 ^ s[u0 >>> 24] << 24
							^ ekD[o_1 + 1];
					i6 = (s[u2 & 0xff] & 0xff)
							^ (s[(u3 >> 8) & 0xff] & 0xff) << 8
							^ (s[(u0 >> 16) & 0xff] & 0xff) << 16 ^ s[u1 >>> 24] << 24
							^ ekD[o_1 + 2];
					i7 = (s[u3 & 0xff] & 0xff)
							^ (s[(u0 >> 8) & 0xff] & 0xff) << 8
							^ (s[(u1 >> 16) & 0xff] & 0xff) << 16 ^ s[u2 >>> 24] << 24
							^ ekD[o_1 + 3];
				}
				// Each state word gives two chars, high half first. For example, j = 9 gives case
				// 1 and xors p[9] with the low 16 bits of i4 from the block made at j = 8.
				switch (j % 8) {
				case 0:
					p[j] = (char) ((i4 >> 16) ^ p[j]);
					break;
				case 1:
					p[j] = (char) ((i4) ^ p[j]);
					break;
				case 2:
					p[j] = (char) ((i5 >> 16) ^ p[j]);
					break;
				case 3:
					p[j] = (char) ((i5) ^ p[j]);
					break;
				case 4:
					p[j] = (char) ((i6 >> 16) ^ p[j]);
					break;
				case 5:
					p[j] = (char) ((i6) ^ p[j]);
					break;
				case 6:
					p[j] = (char) ((i7 >> 16) ^ p[j]);
					break;
				case 7:
					p[j] = (char) ((i7) ^ p[j]);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {}
		// The seed char is dropped from the result.
		String res = new String((char[]) p, 0, ((char[]) p).length - 1);
		cache.put(q1, res);
		return res;
	}
	
	private static Object toCharArray(Object obj) {
		// Cell 0 holds this site. Once linked, or once linking fails, the same outcome is reused
		// on every later call.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), 182,
						"java.lang.String", "toCharArray", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the (Object)Object type that site() checked against the target.
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(obj);
		} catch (Throwable throwable) {
			// Rethrows the original throwable unchanged, even if it is checked.
			throw Linkage.pass(throwable);
		}
	}

	// Links a call site to the named static or virtual method.
	private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, int opcode, String methodPkgClassName, String implMethodName, String implMethodSignature) {
		MethodHandle methodHandle = null;
		try {
			Class refClass = Class.forName(methodPkgClassName);
			MethodType implMethodType = MethodType.fromMethodDescriptorString(implMethodSignature, g.class.getClassLoader());
			// The opcodes follow the JVM invoke instructions: 184 for static, 182 for virtual and
			// 185 for interface calls. Interface methods are also found with findVirtual.
			switch (opcode) {
				case 184: {
					methodHandle = lookup.findStatic(refClass, implMethodName, implMethodType);
					break;
				}
				case 182:
				case 185: {
					methodHandle = lookup.findVirtual(refClass, implMethodName, implMethodType);
					break;
				}
				default: {
					throw new BootstrapMethodError();
				}
			}
			// Adapts the found handle to the call-site type, for example a String receiver taken
			// as Object and a char[] return given as Object.
			methodHandle = methodHandle.asType(methodType);
		} catch (Exception e) {
			// Any lookup or conversion failure becomes a BootstrapMethodError without a cause.
			throw new BootstrapMethodError();
		}
		return new ConstantCallSite(methodHandle);
	}

	private static Object toCharArray2(Object obj) {
		// Same as toCharArray but with its own cell, 2, so each site links independently.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), 182,
						"java.lang.String", "toCharArray", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(obj);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static int loadWord2(byte[] arg0, int arg1) {
		// Cell 3, a static method of this class of type (byte[], int)int.
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", byteArrayIntType(), 184,
						"id.co.midezo.example.g", "", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static int rotateRight2(int arg0, int arg1) {
		// Cell 4, a static method of this class of type (int, int)int.
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntType(), 184,
						"id.co.midezo.example.g", "", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static int loadWordAgain(byte[] arg0, int arg1) {
		// Cell 5, with the same type as loadWord2 but linked separately.
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", byteArrayIntType(), 184,
						"id.co.midezo.example.g", "", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static long currentTimeMillis() {
		// Cell 6, linked to System.currentTimeMillis.
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longType(), 184,
						"java.lang.System", "currentTimeMillis", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static void verifyCaller2(Object[] arg0) {
		// Cell 7, a static method of this class that takes the Object[] being built.
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), 184,
						"id.co.midezo.example.g", "", "([Ljava/lang/Object;)V"), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	// Lazily linked values, one cell per call site; a failed link is kept and rethrown on every use.
	private static final class Linkage {
		/**
		 * Eight cells with fixed owners: index 1 holds the bootstrap handle, and each linking
		 * helper owns one other index.
		 */
		private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;
		
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static Linkage keep(int i, Object value, LinkageError error) {
			// compareAndSet lets only the first writer fill a cell. A thread that loses the race
			// returns the winner's entry, so all threads share one call site.
			cells.compareAndSet(i, null, new Linkage(value, error));
			return cells.get(i);
		}
		
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * Runs the bootstrap method and accepts only a CallSite whose target type equals args[2],
		 * the requested site type. Errors pass through as they are, and any other throwable is
		 * wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object content = bsm.invokeWithArguments(args);
				if (content instanceof CallSite) {
					if (!((CallSite)content).getTarget().type().equals(args[2])) {
						throw new WrongMethodTypeException();
					}
					return content;
				}
				throw new ClassCastException(); 
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		
		static Object constant(MethodHandle bsm, Object... args) {
			try {
				// The bootstrap must take at least two parameters, with a Lookup first. The
				// identity handle casts the result to the class given in args[2].
				if (bsm.type().parameterCount() < 2
						|| bsm.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException e) {
			// A cause that is already a LinkageError is returned as is. Otherwise the reflective
			// exception maps to the matching linkage error, with IncompatibleClassChangeError as
			// the default.
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError ee = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				ee = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				ee = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				ee = new NoSuchFieldError(e.getMessage());
			ee.initCause(e.getCause() == null ? e : e.getCause());
			return ee;
		}

		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			// The unchecked cast to T lets checked throwables leave without being declared. The
			// method always throws, and its return type lets callers write throw pass(...).
			throw (T)e;
		}
	}

	private static MethodType bootstrapType() {
		// Matches the parameters of bootstrap: a Lookup, the site name, the site type, the opcode,
		// and the class, method name and descriptor.
		Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Integer.TYPE, String.class, String.class, String.class};
		return MethodType.methodType(Object.class, arrclass);
	}

	private static MethodType objectType() {
		Class<?>[] arrclass = new Class[]{Object.class};
		return MethodType.methodType(Object.class, arrclass);
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1. A reflective lookup failure is stored as the matching linkage error and rethrown
		// by get() on every call.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(g.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType byteArrayIntType() {
		Class<?>[] arrclass = new Class[]{byte[].class, int.class};
		return MethodType.methodType(int.class, arrclass);
	}

	private static MethodType intIntType() {
		Class<?>[] arrclass = new Class[]{int.class, int.class};
		return MethodType.methodType(int.class, arrclass);
	}

	private static MethodType longType() {
		Class<?>[] arrclass = new Class[]{};
		return MethodType.methodType(long.class, arrclass);
	}

	private static MethodType objectArrayType() {
		Class<?>[] arrclass = new Class[]{Object[].class};
		return MethodType.methodType(void.class, arrclass);
	}

}
