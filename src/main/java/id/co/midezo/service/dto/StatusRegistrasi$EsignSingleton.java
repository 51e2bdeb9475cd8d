package id.co.midezo.service.dto;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Decodes char arrays into strings with an AES-style keystream built from lazily computed tables,
 * and caches each result by its encoded text so repeat calls skip the cipher.
 */
public class StatusRegistrasi$EsignSingleton {

	/**
	 * Slot layout: 0 is the S-box, 1 to 4 are TE0 to TE3, 5 holds the 44 round keys, 6 the four
	 * seed words and 7 a stack frame index. Volatile so that the array assigned at the end of init
	 * is visible to other threads.
	 */
	private static volatile Object[] tables;
	/**
	 * Maps the encoded text, trailing char included, to its decoded string; entries are only ever
	 * added.
	 */
	private static volatile ConcurrentHashMap memo = new ConcurrentHashMap(96);

	/**
	 * o must be a char[] whose last element carries the high 16 bits of the nonce, with x
	 * supplying the low 16; the array is decoded in place and the result omits that last element.
	 */
	static final String decrypt(final Object o, final short x, final byte y, final short z) {
		final String salt = new String((char[]) o);
		// The key is built before the array is altered, so a cached hit is found under the
		// still-encoded text.
		if (memo.get(salt) != null) {
			return (String) memo.get(salt);
		}
		// x is a short, so it sign-extends before the OR. For example x = 0x0012 with last char
		// 0x0034 gives n = 0x00340012, but x = -1 gives n = -1 whatever the last char is.
		int n = x | ((char[]) o)[((char[]) o).length - 1] << 16;
		if (tables == null) {
			init();
		}
		// The frame at the index stored in slot 7 is hashed by class plus method name, and that
		// hash is XORed into all four state words.
		final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		final int h = (elements[(Integer) tables[7]].getClassName() + elements[(Integer) tables[7]].getMethodName())
				.hashCode();
		final int[] ROUND_KEYS = (int[]) tables[5];
		final int[] TE0 = (int[]) tables[1];
		final int[] TE1 = (int[]) tables[2];
		final int[] TE2 = (int[]) tables[3];
		final int[] TE3 = (int[]) tables[4];
		final byte[] S = (byte[]) tables[0];
		// The starting state is the seed words XOR the frame hash; the nonce enters only the third
		// word.
		int s0 = h ^ ((int[]) tables[6])[0];
		int s1 = h ^ ((int[]) tables[6])[1];
		int s2 = h ^ ((int[]) tables[6])[2] ^ n;
		int s3 = h ^ ((int[]) tables[6])[3];
		// encryption loop
		final char[] in = (char[]) o;
		final int len = in.length - 1;
		// Output feedback: every eighth char the state block is encrypted again, and the new block
		// supplies the next eight 16-bit mask values.
		for (int i = 0; i < len; i++) {
			if (i % 8 == 0) {
				int t0 = s0 ^ ROUND_KEYS[0];
				int t1 = s1 ^ ROUND_KEYS[1];
				int t2 = s2 ^ ROUND_KEYS[2];
				int t3 = s3 ^ ROUND_KEYS[3];
				// Round keys 0 to 3 were already used as the initial whitening, so rounds start at
				// key 4.
				int r = 4;
				// apply round transforms
				int a0 = 0;
				int a1 = 0;
				int a2 = 0;
				int a3 = 0;
				// Each pass applies two full rounds with keys r to r+7; r takes the values 4, 12,
				// 20 and 28, giving eight rounds and leaving r at 36.
				while (r < 36) {
					a0 = (TE0[t0 & 0xff] ^ TE1[t1 >> 8 & 0xff] ^ TE2[t2 >> 16 & 0xff] ^ TE3[t3 >>> 24])
							^ ROUND_KEYS[r];
					a1 = (TE0[t1 & 0xff] ^ TE1[t2 >> 8 & 0xff] ^ TE2[t3 >> 16 & 0xff] ^ TE3[t0 >>> 24])
							^ ROUND_KEYS[r + 1];
					a2 = (TE0[t2 & 0xff] ^ TE1[t3 >> 8 & 0xff] ^ TE2[t0 >> 16 & 0xff] ^ TE3[t1 >>> 24])
							^ ROUND_KEYS[r + 2];
					a3 = (TE0[t3 & 0xff] ^ TE1[t0 >> 8 & 0xff] ^ TE2[t1 >> 16 & 0xff] ^ TE3[t2 >>> 24])
							^ ROUND_KEYS[r + 3];
					t0 = (TE0[a0 & 0xff] ^ TE1[a1 >> 8 & 0xff] ^ TE2[a2 >> 16 & 0xff] ^ TE3[a3 >>> 24])
							^ ROUND_KEYS[r + 4];
					t1 = (TE0[a1 & 0xff] ^ TE1[a2 >> 8 & 0xff] ^ TE2[a3 >> 16 & 0xff] ^ TE3[a0 >>> 24])
							^ ROUND_KEYS[r + 5];
					t2 = (TE0[a2 & 0xff] ^ TE1[a3 >> 8 & 0xff] ^ TE2[a0 >> 16 & 0xff] ^ TE3[a1 >>> 24])
							^ ROUND_KEYS[r + 6];
					t3 = (TE0[a3 & 0xff] ^ TE1[a0 >> 8 & 0xff] ^ TE2[a1 >> 16 & 0xff] ^ TE3[a2 >>> 24])
							^ ROUND_KEYS[r + 7];
					r = r + 8;
				}

				// apply round transforms
				a0 = (TE0[t0 & 0xff] ^ TE1[t1 >> 8 & 0xff] ^ TE2[t2 >> 16 & 0xff] ^ TE3[t3 >>> 24]) ^ ROUND_KEYS[r];
				a1 = (TE0[t1 & 0xff] ^ TE1[t2 >> 8 & 0xff] ^ TE2[t3 >> 16 & 0xff] ^ TE3[t0 >>> 24]) ^ ROUND_KEYS[r + 1];
				a2 = (TE0[t2 & 0xff] ^ TE1[t3 >> 8 & 0xff] ^ TE2[t0 >> 16 & 0xff] ^ TE3[t1 >>> 24]) ^ ROUND_KEYS[r + 2];
				a3 = (TE0[t3 & 0xff] ^ TE1[t0 >> 8 & 0xff] ^ TE2[t1 >> 16 & 0xff] ^ TE3[t2 >>> 24]) ^ ROUND_KEYS[r + 3];
				// The ninth full round used keys 36 to 39; the final round without mixing uses
				// keys 40 to 43, which is the whole 44-word schedule.
				r = r + 4;

				//apply subbytes
				final int cry0 = S[a0 & 0xFF] & 0xFF ^ (S[a1 >> 8 & 0xFF] & 0xFF) << 8 ^ (S[a2 >> 16 & 0xFF] & 0xFF) << 16
						^ S[a3 >>>24] <<24 ^ ROUND_KEYS[r + 0];
				// The top byte is not masked after the S-box lookup because shifting left by 24
				// drops the sign-extended bits.
				final int cry1 = S[a1 & 0xFF] & 0xFF ^ (S[a2 >> 8 & 0xFF] & 0xFF) << 8 ^ (S[a3 >> 16 & 0xFF] & 0xFF) << 16
						^ S[a0 >>>24] <<24 ^ ROUND_KEYS[r + 1];
				final int cry2 = S[a2 & 0xFF] & 0xFF ^ (S[a3 >> 8 & 0xFF] & 0xFF) << 8 ^ (S[a0 >> 16 & 0xFF] & 0xFF) << 16
						^ S[a1 >>>24] <<24 ^ ROUND_KEYS[r + 2];
				final int cry3 = S[a3 & 0xFF] & 0xFF ^ (S[a0 >> 8 & 0xFF] & 0xFF) << 8 ^ (S[a1 >> 16 & 0xFF] & 0xFF) << 16
						^ S[a2 >>>24] <<24 ^ ROUND_KEYS[r + 3];
				// finish
				s0 = cry0;
				s1 = cry1;
				s2 = cry2;
				s3 = cry3;
			}
			// Even positions take the high half of a state word and odd positions the low half,
			// which the char cast keeps; for example i = 13 (13 % 8 = 5) is XORed with the low 16
			// bits of s2.
			switch (i % 8) {
			case 0:
				in[i] = (char) (in[i] ^ s0 >> 16);
				break;
			case 1:
				in[i] = (char) (in[i] ^ s0);
				break;
			case 2:
				in[i] = (char) (in[i] ^ s1 >> 16);
				break;
			case 3:
				in[i] = (char) (in[i] ^ s1);
				break;
			case 4:
				in[i] = (char) (in[i] ^ s2 >> 16);
				break;
			case 5:
				in[i] = (char) (in[i] ^ s2);
				break;
			case 6:
				in[i] = (char) (in[i] ^ s3 >> 16);
				break;
			case 7:
				in[i] = (char) (in[i] ^ s3);
				break;
			}
		}
		// Length minus one drops the nonce char from the result.
		final String res = new String((char[]) in, 0, ((char[]) in).length - 1);
		memo.put(salt,res);
		return res;
	}

	// AES code
	private static final void init() {
		final int[] ROUND_KEYS;
		final byte[] KEY;
		final byte[] S;
		final int[] X;
		final int[] TE0;
		final int[] TE1;
		final int[] TE2;
		final int[] TE3;
		final int[] RCON;
		final int[] Y;
		// Builds every table that decrypt reads, then publishes them together through the tables
		// field.
		S = new byte[256];
		RCON = new int[30];
		int i, j;
		int x, y;
		X = new int[256];
		TE0 = new int[256];
		TE1 = new int[256];
		TE2 = new int[256];
		TE3 = new int[256];
		// compute X table
		x = 1;
		// x ^= xtime(x) multiplies by 3 in GF(2^8) with reduction polynomial 0x11b, so x runs 1,
		// 3, 5, 15, and so on; because 3 generates the group, X covers all 255 nonzero bytes.
		for (i = 0; i < 256; i++) {
			X[i] = x;
			x ^= x << 1 ^ (x >>> 7) * 0x11b;
		}
		// compute S table
		S[0] = 0x63;
		// Zero has no inverse, so S[0] is set apart. The inverse of X[i] is X[255 - i]; doubling
		// the byte into y makes the right shifts act as rotations for the affine step, and the
		// byte cast keeps the low 8 bits.
		for (i = 0; i < 255; i++) {
			x = X[255 - i];
			y = x | x << 8;
			y ^= y >> 4 ^ y >> 5 ^ y >> 6 ^ y >> 7 ^ 0x63;
			S[X[i]] = (byte) y;
		}

		//custom AES
		try {
			// TE0 packs 3s, s, s and 2s from the high byte down; TE1 to TE3 are the same word
			// rotated left by 8, 16 and 24 bits.
			for (i = 0; i < 256; i++) {
				x = S[i] & 0xFF;
				y = x << 1 ^ (x >>> 7) * 0x11b; // xtime
				TE0[i] = (x ^ y) << 24 ^ x << 16 ^ x << 8 ^ y;
				TE1[i] = TE0[i] << 8 | TE0[i] >>> 32 - 8;
				TE2[i] = TE0[i] << 16 | TE0[i] >>> 32 - 16;
				TE3[i] = TE0[i] << 24 | TE0[i] >>> 32 - 24;
			}
			// compute RC table
			RCON[0] = 1;
			// Successive doublings give 1, 2, 4, up to 0x80, then 0x1b and 0x36; key expansion
			// reads only indices 0 to 9.
			for (i = 1; i < 30; i++) {
				RCON[i] = RCON[i - 1] << 1 ^ (RCON[i - 1] >>> 7) * 0x11b;
			}
		} catch (Exception e) {
		}
		final String p = new String("");
		final String m = new String("");
		final char[] hash1 = (char[]) stringToChars(p);
		final byte[] cbyte1 = new byte[hash1.length * 2];
		// Each char becomes two bytes, low byte first; for example char 0x1234 yields 0x34 and
		// then 0x12.
		for (i = 0; i < hash1.length; i++) {
			cbyte1[i * 2] = (byte) (hash1[i] & 0xff);
			cbyte1[i * 2 + 1] = (byte) ((hash1[i] & 0xff00) >> 8);
		}
		final char[] hash2 = (char[]) stringToChars2(m);
		final byte[] cbyte2 = new byte[hash2.length * 2];
		for (i = 0; i < hash2.length; i++) {
			cbyte2[i * 2] = (byte) (hash2[i] & 0xff);
			cbyte2[i * 2 + 1] = (byte) ((hash2[i] & 0xff00) >> 8);
		}
		// pick the 16 key bytes through the index table
		KEY = new byte[16];
		// Each key byte is taken from cbyte1 at the position named by a fixed byte of cbyte2. A
		// failure among the first eight is swallowed, but the finally block still runs, and any
		// exception there leaves init.
		try {

		KEY[0] = cbyte1[cbyte2[167] & 0xFF];
		KEY[1] = cbyte1[cbyte2[253] & 0xFF];
		KEY[2] = cbyte1[cbyte2[245] & 0xFF];
		KEY[3] = cbyte1[cbyte2[213] & 0xFF];
		KEY[4] = cbyte1[cbyte2[252] & 0xFF];
		KEY[5] = cbyte1[cbyte2[235] & 0xFF];
		KEY[6] = cbyte1[cbyte2[242] & 0xFF];
		KEY[7] = cbyte1[cbyte2[96] & 0xFF];
		} catch(Exception e) {}finally {
		KEY[8] = cbyte1[cbyte2[46] & 0xFF];
		KEY[9] = cbyte1[cbyte2[93] & 0xFF];
		KEY[10] = cbyte1[cbyte2[154] & 0xFF];
		KEY[11] = cbyte1[cbyte2[185] & 0xFF];
		KEY[12] = cbyte1[cbyte2[55] & 0xFF];
		KEY[13] = cbyte1[cbyte2[159] & 0xFF];
		KEY[14] = cbyte1[cbyte2[24] & 0xFF];
		KEY[15] = cbyte1[cbyte2[49] & 0xFF];
		}


		// do key expansion
		final int ROUND_KEY_COUNT = 4 * ((4 + 6) + 1);
		ROUND_KEYS = new int[ROUND_KEY_COUNT];
		try {
			i = 0;
			j = 0;
			// Loads the 16 key bytes as four little-endian words; the index expression (i >> 2) *
			// 4 + (i & 3) equals i.
			while (j < 16) {
				ROUND_KEYS[(i >> 2) * 4 + (i & 3)] = KEY[j] & 0xFF | (KEY[j + 1] & 0xFF) << 8
						| (KEY[j + 2] & 0xFF) << 16 | KEY[j + 3] << 24;
				j = j + 4;
				i++;
			}
		} catch (Exception e) {
		}
		i = 4;
		final int kc = 4 * ((4 + 6) + 1);
		try {
			// Every fourth word is rotated, substituted and XORed with a round constant; each word
			// is then XORed with the word four places back.
			while (i < kc) {
				int t = ROUND_KEYS[(i - 1 >> 2) * 4 + (i - 1 & 3)];
				if (i % 4 == 0) {
					t = subWord(S, rotateWord(t, 8)) ^ RCON[i / 4 - 1];
				} else if (4 > 6 && i % 4 == 4) {
					t = subWordPlain(S, t);
				}
				ROUND_KEYS[(i >> 2) * 4 + (i & 3)] = ROUND_KEYS[(i - 4 >> 2) * 4 + (i - 4 & 3)] ^ t;
				i++;
			}
		} catch (Exception e) {
		}
		// The clock term is the sign bit of Long.MAX_VALUE minus the time, which is 0 for any
		// nonnegative reading, so the first seed word stays -704741610.
		Y = new int[] { (int) (-704741610 ^ Long.MAX_VALUE - nowMillis() >> 63 & 1L), -1316786288, 1328726577,
				-1125549320 };
		// slot 7 is filled by storeTables with the caller frame index
		final Object[] result = new Object[] { S, TE0, TE1, TE2, TE3, ROUND_KEYS, Y, null };
		storeTables(result);
		// Assigned only after slot 7 is filled, so a thread that sees non-null tables also sees
		// the frame index.
		tables = result;
	}

	// Stores in slot 7 the stack index of the frame whose class and method name hash to the marker value.
	private static final void findCallerIndex(final Object[] result) {
		try {
			final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			final int len = elements.length;
			for (int i = 1; i < len; i++) {
				StringBuilder builder = new StringBuilder();
				try {
					builder.append(elements[i].getClassName()).append(elements[i].getMethodName());
				} catch (Exception e) {
					result[7] = 4;
				} finally {
					// The finally clause also runs after the inner catch, so a frame whose names
					// failed to append is still hashed from whatever the builder holds.
					if (builder.toString().hashCode() == -1488338524) {
						result[7] = i;
						return;
					}
				}
			}
		} catch (Exception e) {
			result[7] = 3;
		}
	}

	/**
	 * Resolves String.toCharArray as a virtual call (opcode 182) on first use and caches the call
	 * site in cell 0; later calls reuse that cell.
	 */
	private static Object stringToChars(Object o) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), 182,
						"java.lang.String", "toCharArray", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(o);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Same target as stringToChars, but its own cell 2, so the two links succeed or fail
	 * independently.
	 */
	private static Object stringToChars2(Object o) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), 182,
						"java.lang.String", "toCharArray", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(o);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static int subWord(byte[] name, int value) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wordType(), 184,
						"id.co.midezo.service.dto.StatusRegistrasi$EsignSingleton", "", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(name, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static int rotateWord(int value, int n) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rotateType(), 184,
						"id.co.midezo.service.dto.StatusRegistrasi$EsignSingleton", "", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, n);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static int subWordPlain(byte[] name, int value) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wordType(), 184,
						"id.co.midezo.service.dto.StatusRegistrasi$EsignSingleton", "", ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(name, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long nowMillis() {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", clockType(), 184,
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

	private static void storeTables(Object[] name) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeType(), 184,
						"id.co.midezo.service.dto.StatusRegistrasi$EsignSingleton", "", "([Ljava/lang/Object;)V"),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(name);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches the handle for bootstrap; a reflective failure is turned into the matching
	 * LinkageError and stored so that every later use rethrows it.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(StatusRegistrasi$EsignSingleton.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Must match bootstrap's parameter list exactly, or findStatic cannot find it.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(
				Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, int.class, String.class,
				String.class, String.class);
	}

	private static MethodType objectType() {
		return MethodType.methodType(Object.class, Object.class);
	}

	private static MethodType wordType() {
		return MethodType.methodType(int.class, byte[].class, int.class);
	}

	private static MethodType rotateType() {
		return MethodType.methodType(int.class, int.class, int.class);
	}

	private static MethodType clockType() {
		return MethodType.methodType(long.class);
	}

	private static MethodType storeType() {
		return MethodType.methodType(void.class, Object[].class);
	}

	// Resolves a static or virtual method and binds it as a constant call site of the requested type.
	private static Object bootstrap(MethodHandles.Lookup a, String b, MethodType c, int d, String e, String f,
			String g) {
		MethodHandle handle;
		try {
			Class<?> cx = Class.forName(e);
			MethodType mt = MethodType.fromMethodDescriptorString(g,
					StatusRegistrasi$EsignSingleton.class.getClassLoader());
			MethodHandle found;
			switch (d) {
			case 182:
			case 185:
				found = a.findVirtual(cx, f, mt);
				break;
			case 184:
				found = a.findStatic(cx, f, mt);
				break;
			default:
				throw new BootstrapMethodError();
			}
			handle = found.asType(c);
		} catch (Exception e1) {
			throw new BootstrapMethodError();
		}
		return new ConstantCallSite(handle);
	}

	/**
	 * Java uses only the low five bits of a shift count, so in << -i shifts by 32 - i for i from 1
	 * to 31; for example i = 8 shifts left by 24, and i = 0 returns in unchanged.
	 */
	private static final int rotateRight(int in, int i) {
		int r = 0;
		r = (in >>> i) | (in << -i);
		return r;
	}

	/**
	 * Builds a little-endian word from four table lookups indexed by the bytes of x; the top byte
	 * needs no mask because of the shift by 24.
	 */
	static private final int readWord(byte[] in, int x) {
		int r = in[10] << 16;
		try {
			r = in[x & 0xFF] & 0xFF |
			(in[x >> 8 & 0xFF] & 0xFF) << 8 |
			(in[x >> 16 & 0xFF] & 0xFF) << 16 |
			in[x >> 24 & 0xFF] << 24;
			return r;
		} catch (Throwable e) {
			try {
				return in[x & 0x7F] >> 8;
			} catch (Throwable e2) {
				return r;
			}
		}
	}

	// Lazily linked call sites, one cell per site; a link failure is kept and rethrown on every use.
	private static final class Linkage {
		/**
		 * One cell per link site, with indices 0 to 7.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first stored link, so a thread that loses a race returns the
		 * winner's entry instead of its own.
		 */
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

		/**
		 * The target type must equal arguments[2], the requested MethodType, or the link fails.
		 * Errors pass through unchanged, and other throwables are wrapped with their cause.
		 */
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

		/**
		 * Requires a bootstrap with a Lookup first parameter and at least two parameters; the
		 * result goes through an identity handle of the class in arguments[2], which checks its
		 * type.
		 */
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

		/**
		 * An existing LinkageError cause is returned as is; otherwise the exception type picks the
		 * error. For example, a NoSuchMethodException becomes a NoSuchMethodError whose cause is
		 * that exception.
		 */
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
