package id.co.midezo.cmsSigner.modul;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.ConcurrentHashMap;

public class r {

	private static volatile Object[] context;

	private static volatile ConcurrentHashMap cache = new ConcurrentHashMap<>(96);

	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, int opcode, String target, String member, String sig) {
		MethodType sigType;
		Class<?> targetClass;
		MethodHandle mh = null;
		try {
			targetClass = Class.forName(target);
			sigType = MethodType.fromMethodDescriptorString(sig, r.class.getClassLoader());
			switch (opcode) {
			case 182:
			case 185:
				mh = lookup.findVirtual(targetClass, member, sigType);
				break;
			case 184:
				mh = lookup.findStatic(targetClass, member, sigType);
				break;
			default:
				throw new BootstrapMethodError();
			}
			mh = mh.asType(type);
		} catch (Exception e) {
			throw new BootstrapMethodError();
		}
		return new ConstantCallSite(mh);
	}

	private static final int rotateRight(int i, int distance) {
		return Integer.rotateRight(i, distance);
	}

	// Substitutes each byte of the word through the S-box
	private static final int subWord(byte[] sbox, int word) {
		int fallback = sbox[10] << 16;
		try {
			return sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16 | sbox[word >> 24 & 0xff] << 24;
		} catch (Throwable e) {
			try {
				return sbox[word & 0x7f] >> 8;
			} catch (Throwable e2) {
				return fallback;
			}
		}
	}

	private static final void initTables() {
		int[] buffer = new int[256];
		byte[] ivWord = new byte[256];
		int[] k0 = new int[256];
		int[] k1 = new int[256];
		int[] k2 = new int[256];
		int[] k3 = new int[256];
		int[] dim = new int[30];
		long z = 0x7FFFFFFFFFFFFFFFL;
		int x = 1;

		for (int i = 0; i < 256; i++) {
			buffer[i] = x;
			x = x ^ x << 1 ^ (x >>> 7) * 0x11B;
		}

		ivWord[0] = 0x63;

		try {
			for (int i = 0; i < 255; i++) {
				final int lo = buffer[255 - i];
				final int hi = lo | lo << 8;
				ivWord[buffer[i]] = (byte)(hi ^ (hi >> 4 ^ hi >> 5 ^ hi >> 6 ^ hi >> 7) ^ 0x63);
			}
			for (int i = 0; i < 256; i++) {
				final int a1i = ivWord[i] & 0xff;
				int a2i = a1i << 1 ^ (a1i >>> 7) * 0x11B;
				int a3i = (a1i) ^ a2i;
				final int te0i = (a3i << 24) ^ (a1i << 16) ^ (a1i << 8) ^ (a2i);
				k0[i] = te0i;
				k1[i] = (te0i << 8) | (te0i >>> -8);
				k2[i] = (te0i << 16) | (te0i >>> -16);
				k3[i] = (te0i << 24) | (te0i >>> -24);
			}
			x = 1;
			for (int i = 0; i < 30; i++) {
				dim[i] = x;
				x = x << 1 ^ (x >>> 7) * 0x11B;
			}
		} catch (Exception trace) {}

		char[] keyChars = "".toCharArray();
		byte[] keyBytes = new byte[keyChars.length * 2];
		for (int i = 0; i < keyChars.length; i++) {
			keyBytes[i * 2] = (byte)(keyChars[i] & 255);
			keyBytes[i * 2 + 1] = (byte)((keyChars[i] & 65280) >> 8);
		}

		char[] indexChars = "".toCharArray();
		byte[] indexBytes = new byte[indexChars.length * 2];
		for (int i = 0; i < indexChars.length; i++) {
			indexBytes[i * 2] = (byte)(indexChars[i] & 255);
			indexBytes[i * 2 + 1] = (byte)((indexChars[i] & 65280) >> 8);
		}

		byte[] _key = new byte[16];

		try {
			_key[0] = keyBytes[indexBytes[157] & 255];
			_key[1] = keyBytes[indexBytes[219] & 255];
			_key[2] = keyBytes[indexBytes[85] & 255];
			_key[3] = keyBytes[indexBytes[208] & 255];
			_key[4] = keyBytes[indexBytes[189] & 255];
			_key[5] = keyBytes[indexBytes[151] & 255];
			_key[6] = keyBytes[indexBytes[144] & 255];
			_key[7] = keyBytes[indexBytes[213] & 255];
		} catch (Exception ex) {}

		finally {
			_key[8] = keyBytes[indexBytes[205] & 255];
			_key[9] = keyBytes[indexBytes[190] & 255];
			_key[10] = keyBytes[indexBytes[164] & 255];
			_key[11] = keyBytes[indexBytes[31] & 255];
			_key[12] = keyBytes[indexBytes[229] & 255];
			_key[13] = keyBytes[indexBytes[97] & 255];
			_key[14] = keyBytes[indexBytes[158] & 255];
			_key[15] = keyBytes[indexBytes[2] & 255];
		}

		int ivLen = 4; // 16/4
		int rounds = ivLen + 6;
		int[] ke_i = new int[(rounds + 1) * 4];

		// AES key expansion
		try {
			int i = 0, j = 0;
			try {
				while (j < _key.length) {
					ke_i[(i >> 2) * 4 + (i) & 3] = _key[j] & 255 | (_key[j + 1] & 255) << 8 | (_key[j + 2] & 255) << 16 | (_key[j + 3]) << 24;
					j += 4;
					i++;
				}
			} catch (Exception ex) {}

			final int limit = (rounds + 1) << 2;
			for(int r = ivLen; r < limit; r++) {
				int what;

				what = ke_i[((r-1) >> 2)*4+((r-1) & 3)];

				if (r%ivLen == 0) {
					what = subWord(ivWord, rotateRight(what, 8)) ^ dim[r/ivLen - 1];
				} else if (ivLen > 6 && r % ivLen == 4) {
					what = subWord(ivWord, what);
				}

				ke_i[(r>>2)*4+(r&3)] = ke_i[((r - ivLen) >> 2) * 4 + ((r-ivLen) & 3)] ^ what;
			}
		} catch (Exception trace) {}

		final int temp1 = 1593180273;
		final int temp2 = -366435864;
		final int temp3 = -1116524866;
		final int temp4 = 1307382677;
		Object[] tables = new Object[8];
		tables[0] = ivWord;
		tables[1] = k0;
		tables[2] = k1;
		tables[3] = k2;
		tables[4] = k3;
		tables[5] = ke_i;
		tables[6] = new int[]{(int)(temp1^(((z-System.currentTimeMillis()) >>63) & 1L)), temp2, temp3, temp4};
		locateCaller(tables);
		context = tables;
	}

	// Stores in slot 7 the index of the stack frame whose class and method name hash to the expected value
	private static final void locateCaller(Object[] context) {
		try {
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int i = 1; i < stackTrace.length; i++) {
				StringBuilder builder = new StringBuilder();
				try {
					builder = builder.append(stackTrace[i].getClassName()).append(stackTrace[i].getMethodName());
				} catch (Exception e) {
					context[7] = 4;
				}
				if (builder.toString().hashCode() == 1125596210) {
					context[7] = i;
					return;
				}
			}
		} catch (Exception e) {
			context[7] = 3;
		}
	}

	static final String Z(Object s, short first, byte last, boolean second) {
		String key = new String((char[])s);
		String v = (String) cache.get(key);
		if (v != null) {
			return v;
		}
		int seed = ((char[])s)[((char[])s).length - 1] << 16 | first;
		if (context == null) {
			initTables();
		}
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		int callerHash = ((eles[((Integer) context[7]).intValue()].getClassName() + eles[((Integer) context[7]).intValue()].getMethodName())).hashCode();
		int kenc0 = callerHash ^ ((int[])context[6])[0];
		int kenc1 = callerHash ^ ((int[])context[6])[1];
		int kenc2 = callerHash ^ ((int[])context[6])[2] ^ seed;
		int kenc3 = callerHash ^ ((int[])context[6])[3];
		int[]     roundKey = (int[])context[5];
		int[]     Te0 = (int[])context[1];
		int[]     Te1 = (int[])context[2];
		int[]     Te2 = (int[])context[3];
		int[]     Te3 = (int[])context[4];
		byte[]  box   = (byte[])context[0];

		char[] result = (char[]) s;
		try {
			for (int index = 0; index < result.length - 1; index++) {
				// every 8 chars the keystream block is encrypted once more with AES-128
				if (index % 8 == 0) {
					int r = 0;
					int t0 = kenc0 ^ roundKey[r++];
					int t1 = kenc1 ^ roundKey[r++];
					int t2 = kenc2 ^ roundKey[r++];
					int t3 = kenc3 ^ roundKey[r++];

					for (; r < 8<<2; ) {
						int t0_    = Te0[t0 & 255] ^ Te1[t1 >> 8 & 255] ^ Te2[t2 >> 16 & 255] ^ Te3[t3 >>> 24] ^ roundKey[r++];
						int t1_    = Te0[t1 & 255] ^ Te1[t2 >> 8 & 255] ^ Te2[t3 >> 16 & 255] ^ Te3[t0 >>> 24] ^ roundKey[r++];
						int t2_    = Te0[t2 & 255] ^ Te1[t3 >> 8 & 255] ^ Te2[t0 >> 16 & 255] ^ Te3[t1 >>> 24] ^ roundKey[r++];
						int t3_    = Te0[t3 & 255] ^ Te1[t0 >> 8 & 255] ^ Te2[t1 >> 16 & 255] ^ Te3[t2 >>> 24] ^ roundKey[r++];
						t0    = Te0[t0_ & 255] ^ Te1[t1_ >> 8 & 255] ^ Te2[t2_ >> 16 & 255] ^ Te3[t3_ >>> 24] ^ roundKey[r++];
						t1    = Te0[t1_ & 255] ^ Te1[t2_ >> 8 & 255] ^ Te2[t3_ >> 16 & 255] ^ Te3[t0_ >>> 24] ^ roundKey[r++];
						t2    = Te0[t2_ & 255] ^ Te1[t3_ >> 8 & 255] ^ Te2[t0_ >> 16 & 255] ^ Te3[t1_ >>> 24] ^ roundKey[r++];
						t3    = Te0[t3_ & 255] ^ Te1[t0_ >> 8 & 255] ^ Te2[t1_ >> 16 & 255] ^ Te3[t2_ >>> 24] ^ roundKey[r++];
					}

					int t0_    = Te0[t0 & 255] ^ Te1[t1 >> 8 & 255] ^ Te2[t2 >> 16 & 255] ^ Te3[t3 >>> 24] ^ roundKey[r++];
					int t1_    = Te0[t1 & 255] ^ Te1[t2 >> 8 & 255] ^ Te2[t3 >> 16 & 255] ^ Te3[t0 >>> 24] ^ roundKey[r++];
					int t2_    = Te0[t2 & 255] ^ Te1[t3 >> 8 & 255] ^ Te2[t0 >> 16 & 255] ^ Te3[t1 >>> 24] ^ roundKey[r++];
					int t3_    = Te0[t3 & 255] ^ Te1[t0 >> 8 & 255] ^ Te2[t1 >> 16 & 255] ^ Te3[t2 >>> 24] ^ roundKey[r++];

					kenc0 = (((int)box[t0_ & 255] & 0xff)      ) ^ (((int)box[t1_ >>  8 & 255] & 0xff) <<  8) ^
						          (((int)box[t2_ >> 16 & 255] & 0xff) << 16) ^ (((int)box[t3_ >>> 24]        ) << 24) ^ roundKey[r++];
					kenc1 = (((int)box[t1_ & 255] & 0xff)      ) ^ (((int)box[t2_ >>  8 & 255] & 0xff) <<  8) ^
						          (((int)box[t3_ >> 16 & 255] & 0xff) << 16) ^ (((int)box[t0_ >>> 24]        ) << 24) ^ roundKey[r++];
					kenc2 = (((int)box[t2_ & 255] & 0xff)      ) ^ (((int)box[t3_ >>  8 & 255] & 0xff) <<  8) ^
						          (((int)box[t0_ >> 16 & 255] & 0xff) << 16) ^ (((int)box[t1_ >>> 24]        ) << 24) ^ roundKey[r++];
					kenc3 = (((int)box[t3_ & 255] & 0xff)      ) ^ (((int)box[t0_ >>  8 & 255] & 0xff) <<  8) ^
						          (((int)box[t1_ >> 16 & 255] & 0xff) << 16) ^ (((int)box[t2_ >>> 24]        ) << 24) ^ roundKey[r++];
				}
				try {
					switch (index % 8) {
					case 0: result[index] = (char)(kenc0 >> 16 ^ result[index]); break;
					case 1: result[index] = (char)(kenc0 ^ result[index]); break;
					case 2: result[index] = (char)(kenc1 >> 16 ^ result[index]); break;
					case 3: result[index] = (char)(kenc1 ^ result[index]); break;
					case 4: result[index] = (char)(kenc2 >> 16 ^ result[index]); break;
					case 5: result[index] = (char)(kenc2 ^ result[index]); break;
					case 6: result[index] = (char)(kenc3 >> 16 ^ result[index]); break;
					case 7: result[index] = (char)(kenc3 ^ result[index]); break;
					default: break;
					}
				} catch (Exception ex) {}
			}
		} catch (Exception cx) {}
		v = new String(result, 0, result.length - 1);
		cache.put(key, v);
		return v;
	}
}
