/*
 * Decodes encoded char arrays into strings with an AES-128 keystream and caches each result. The
 * first call to H builds, through v1986, the S-box, four round tables, a 44-word expanded key and
 * a seed block, and publishes them in the shared tables array that every later call reads. The
 * seed is mixed with the hash of the class and method name found at a stored stack depth, so the
 * same input decodes differently when a different method sits at that depth. Helper calls go
 * through method handles that are linked on first use and memoized in Linkage.cells slots 0 to 7.
 */
package id.co.midezo.modul.pdf.enums;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class or {
	/**
	 * Eight slots filled by v1986: 0 the S-box, 1 to 4 the round tables, 5 the expanded key, 6 the
	 * seed words, 7 a boxed stack index that H reads. It stays null until the first decode, and
	 * volatile makes the fully built array visible to other threads once it is assigned.
	 */
	private static volatile Object[] tables;
	
	/**
	 * Maps each encoded input, as a string, to its decoded result, so a repeated input returns the
	 * stored string without touching the tables or the stack.
	 */
	private static volatile ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>(96);
	
	/**
	 * Turns (kind, owner, methodName, methodType) into a constant call site. The owner class is
	 * loaded by name and the descriptor is parsed with this class's loader. The handle is found
	 * through the caller's lookup, then adapted with asType to the call-site type, so a virtual
	 * target takes its receiver as the first argument. The name argument is not read. Any failure,
	 * including an unknown kind, surfaces as a BootstrapMethodError without a cause.
	 */
	private static Object m(MethodHandles.Lookup caller, String name, MethodType type, int kind, String owner, String methodName, String methodType) {
		
		MethodHandle target;
		try {
			Class<?> ownerClass = Class.forName(owner);
			MethodType mt = MethodType.fromMethodDescriptorString(methodType, or.class.getClassLoader());
			MethodHandle mh;
			
			// kind is the invoke opcode: 182 invokevirtual, 185 invokeinterface, 184 invokestatic
			switch(kind) {
			case 182:
			case 185:
				mh = caller.findVirtual(ownerClass, methodName, mt);
				break;
			case 184:
				mh = caller.findStatic(ownerClass, methodName, mt);
				break;
			default:
				throw new BootstrapMethodError();
			}
			
		    target = mh.asType(type);
		} catch(Exception e) {
			throw new BootstrapMethodError();
		}
	    
		return new ConstantCallSite(target);
	}
	
	/**
	 * Rotates x right by y bits. Java uses only the low five bits of a shift count, so x << -y
	 * equals x << (32 - y) for y from 1 to 31; for example l(0x00000001, 8) gives 0x01000000.
	 */
	private static final int l(int x, int y) {
	    return (x >>> y) | (x << -y);
	}
	
	/**
	 * Passes each of the four bytes of n through the S-box and reassembles them low byte first.
	 * The top byte is not masked with 0xFF, but the shift by 24 discards the sign-extended bits,
	 * so the result is the same.
	 */
	private static final int U(byte[] sBox, int n) {
		int result = (sBox[n & 0xFF] & 0xFF | (sBox[(n >> 8) & 0xFF] & 0xFF) << 8
				| (sBox[(n >> 16) & 0xFF] & 0xFF) << 16 | sBox[(n >> 24) & 0xFF] << 24);
		return result;
	}
	
	/**
	 * Builds every table H needs and publishes them with one assignment at the end, so a reader of
	 * tables never sees a half-filled array.
	 */
	private static final void v1986() {
		int[] t = new int[256];
		byte[] sBox = new byte[256];
		int[] T0 = new int[256];
		int[] T1 = new int[256];
		int[] T2 = new int[256];
		int[] T3 = new int[256];
		int[] rcon = new int[30];
		
		int f, i, j, k, nk, nr, p;
		
		// Generate power table
		p = 1;
		// t[i] is 3 to the power i in GF(2^8): p ^ (p << 1) multiplies p by 3, and XOR with 0x11B
		// when bit 7 was set keeps p below 256. From 1 the sequence runs 1, 3, 5, 15, 17 and wraps
		// back to 1 at i = 255.
		for (i = 0; i < 256; i++) {
		    t[i] = p;
		    p ^= (p << 1) ^ (0x11B * (p >>> 7));
		}

		// Generate S-box
		sBox[0] = 0x63;
		try {
			// Since t[255 - i] is the inverse of t[i], each non-zero byte gets the affine
			// transform of its inverse. Copying p into the upper byte makes the right shifts by 4
			// to 7 act as rotations before the byte cast keeps the low eight bits. Zero has no
			// inverse and keeps 0x63.
			for (i = 0; i < 255; i++) {
			    p = t[255 - i];
			    p |= p << 8;
			    sBox[t[i]] = (byte)(p ^ (p >> 4) ^ (p >> 5) ^ (p >> 6) ^ (p >> 7) ^ 0x63);
			}
	
			// Each T0 entry packs the MixColumns column of S-box output s, from the top byte down
			// 3s, s, s, 2s, where f is 2s reduced by 0x11B. T1, T2 and T3 are T0 rotated left by
			// 8, 16 and 24 bits, because an unsigned right shift by -8 is a shift by 24.
			for (i = 0; i < 256; i++) {
			    k = sBox[i] & 0xFF;
			    f = (k << 1) ^ (0x11B * (k >>> 7));
			    p = ((k ^ f) << 24 ^ k << 16 ^ k << 8 ^ f) & 0xFFFFFFFF;
			    T0[i] = p;
			    T1[i] = (p << 8) | (p >>> (-8));
			    T2[i] = (p << 16) | (p >>> (-16));
			    T3[i] = (p << 24) | (p >>> (-24));
			}
	
			p = 1;
			// Round constants are successive doublings: 1, 2, 4 up to 0x80, then 0x1B and 0x36.
			// They sit in the low byte, the byte that the little-endian key words put first.
			for (i = 0; i < 30; i++) {
			    rcon[i] = p;
			    p = (p << 1) ^ (0x11B * (p >>> 7));
			}
		} catch(Exception e2) { }
		
		// Each char becomes two bytes, low byte first, so n chars yield 2n bytes for the lookups
		// below.
		char[] keyChars = (char[])toCharArray("");
		byte[] keyBytes = new byte[keyChars.length * 2];
		for(i=0; i<keyChars.length; i++) {
			keyBytes[i*2] = (byte)(keyChars[i] & 0xFF);
			keyBytes[i*2+1] = (byte)((keyChars[i]& 0xFF00)>>8);
		}
		char[] indexChars = (char[])toCharArray2("");
		byte[] indexBytes = new byte[indexChars.length * 2];
		for(i=0; i<indexChars.length; i++) {
			indexBytes[i*2] = (byte)(indexChars[i] & 0xFF);
			indexBytes[i*2+1] = (byte)((indexChars[i]& 0xFF00)>>8);
		}
		// Pick the key bytes through the index table
		byte[] key = new byte[16];
		try {
			key[0] = keyBytes[indexBytes[0xd3] & 0xFF];
			key[1] = keyBytes[indexBytes[0xb5] & 0xFF];
			key[2] = keyBytes[indexBytes[0x95] & 0xFF];
			key[3] = keyBytes[indexBytes[0x0f] & 0xFF];
			key[4] = keyBytes[indexBytes[0xba] & 0xFF];
			key[5] = keyBytes[indexBytes[0x2e] & 0xFF];
			key[6] = keyBytes[indexBytes[0x3d] & 0xFF];
			key[7] = keyBytes[indexBytes[0x44] & 0xFF];
		} catch(Exception e1) {
		} finally {
			key[8] = keyBytes[indexBytes[0x9e] & 0xFF];
			key[9] = keyBytes[indexBytes[0x09] & 0xFF];
			key[10] = keyBytes[indexBytes[0x63] & 0xFF];
			key[11] = keyBytes[indexBytes[0x7f] & 0xFF];
			key[12] = keyBytes[indexBytes[0x4a] & 0xFF];
			key[13] = keyBytes[indexBytes[0xa8] & 0xFF];
			key[14] = keyBytes[indexBytes[0xfb] & 0xFF];
			key[15] = keyBytes[indexBytes[0x26] & 0xFF];
		}
		
		// The key is fixed at four 32-bit words, which gives ten rounds and 4 × 11 = 44 round-key
		// words in ek.
		nk = 4;
		nr = nk + 6;
		int[] ek = new int[4 * (nr + 1)];
		
		
		int t2;
		try {
			try {
				// ((i >> 2) << 2) + (i & 3) equals i for any non-negative i, so this loads the 16
				// key bytes as four little-endian words into ek[0] to ek[3].
				for (i = j = 0; j < 16;) {
				    ek[((i >> 2) << 2) + (i & 3)] = key[j] & 0xFF | (key[j+1] & 0xFF) << 8
							    | (key[j+2] & 0xFF) << 16 | (key[j+3] << 24);
				    i++;
				    j += 4;
				}
			} catch(Exception e1) {}
			
			// Shift binds looser than addition, so this is (10 + 1) << 2 = 44, the length of ek.
			i = nr + 1 << 2;
			for (j = nk; j < i; j++) {
			    t2 = ek[(((j - 1) >> 2) << 2) + ((j - 1) & 3)];
			    // On every fourth word the previous word is rotated, substituted and XORed with
			    // the next round constant: j = 4 uses rcon[0] = 1 and j = 40 uses rcon[9] = 0x36.
			    // The nk > 6 branch needs more than four key words, so with nk fixed at 4 it never
			    // runs.
			    if (j % nk == 0) {
					t2 = subWordRotated(sBox,rotateRight(t2, 8));
					t2 = t2 ^ rcon[(j / nk) - 1];
			    } else if (nk > 6 && j % nk == 4) {
					t2 = subWord(sBox, t2);
			    }
			    ek[((j >> 2) << 2) + (j & 3)] = ek[(((j - nk) >> 2) << 2) + ((j - nk) & 3)]
				    ^ t2;
			}
		} catch(Exception e1) {}
		
		int[] dk = new int[4];
		// XOR binds looser than the shift and the mask, so this is 0x435C4C18 ^ (((Long.MAX_VALUE
		// - now) >> 63) & 1). For any non-negative clock reading the difference stays positive,
		// the bit is 0, and dk[0] is 0x435C4C18.
		dk[0] = (int) (0x435C4C18 ^ (Long.MAX_VALUE - currentTimeMillis()) >> 63 & 1L);
		dk[1] = 0x68600387;
		dk[2] = 0x1ACC00F5;
		dk[3] = 0xD8D49CD6;
		
		// Slot 7 is not set here. rc receives the array before it is published, and H later
		// unboxes slot 7 as an int, so the slot must hold an Integer by then.
		Object[] tempS = new Object[8];
		tempS[0] = sBox;
		tempS[1] = T0;
		tempS[2] = T1;
		tempS[3] = T2;
		tempS[4] = T3;
		tempS[5] = ek;
		tempS[6] = dk;
		rc(tempS);
		
		tables = tempS;
	}
	
	
	// Stores the stack index of the first frame whose class and method name hash to the marker value
	private static final void Z(Object[] tempS) {
		try {
		    int stc = 0;
		    for (StackTraceElement temp: Thread.currentThread().getStackTrace()) {
				// Entry 0 is skipped. stc still counts it and advances on every frame, so the
				// stored value indexes the stack-trace array directly.
				if (stc < 1) {
				    stc++;
				    continue;
				}
				String strCheck = "";
				try {
				    strCheck = temp.getClassName() + temp.getMethodName();
				} catch (Exception e2) {
				    // If the name cannot be built, 4 is stored, but the scan continues and a later
				    // match overwrites it.
				    tempS[7] = 4;
				} finally {
				    if (strCheck.hashCode() == -1418104820) {
						tempS[7] = stc;
						break;
				    }
				}
				stc++;
		    }
		} catch (Exception e1) {
		    // If the stack walk itself throws, slot 7 becomes 3. If no frame matches, the slot
		    // keeps whatever it held.
		    tempS[7] = 3;
		}
	}
	
	/**
	 * Decodes arr, a char[] whose last element is not text but part of the seed, and returns the
	 * text from the remaining chars. The array is XORed in place, so the caller's array holds the
	 * decoded chars afterwards.
	 */
	static final String H(Object arr, short n1, byte n2, byte n3) {
	    ConcurrentHashMap<String,String> temp = cache;
	    
	    // The key is built before the array is changed, so the cache is keyed by the encoded form,
	    // including the seed char. It ignores the stack, so a cached string is returned whichever
	    // method calls.
	    String key = new String((char[])arr);
	    
		if(temp.get(key)!=null) {
			return cache.get(key);
		} else {
			char[] charArr;
			
			charArr = (char[])arr; 
		    // The last char fills the upper 16 bits and n1 the lower: n1 = 5 with a last char of
		    // 0x0041 gives 0x00410005. A negative n1 is sign-extended and sets every upper bit.
		    int n = ((charArr[charArr.length-1] << 16) | (int)n1);
			if (tables == null) {
			    v1986();
			}
	    	int done;
			int a, b, c, d, t, ta, tb, tc;
		    int a2, b2, c2, d2;
	    	
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Hashes the class name followed by the method name of the frame at the index in slot
			// 7, and mixes it into all four seed words.
			int ck = (ste[((int)tables[7])].getClassName() + ste[((int)tables[7])].getMethodName()).hashCode();
			
			int[] ca = (int[])tables[6];
			a = ck ^ ca[0];
			b = ck ^ ca[1];
			// Only the third seed word takes n, so inputs that differ in n1 or in the last char
			// start from different blocks.
			c = ck ^ ca[2] ^ n;
			d = ck ^ ca[3];
			
			int[] tb1 = (int[])tables[5];
			int[] t1 = (int[])tables[1];
			int[] t2 = (int[])tables[2];
			int[] t3 = (int[])tables[3];
			int[] t4 = (int[])tables[4];
			byte[] t5 = (byte[])tables[0];
			try {
				// x stops one short of the end, so the seed char is never XORed, and it is then
				// dropped from the result.
				for(int x=0; x<charArr.length-1; x++) {
					// A new 128-bit block is made every 8 chars, because one block supplies eight
					// 16-bit halves. Each block encrypts the previous output a, b, c, d, so the
					// keystream chains like output feedback: chars 0 to 7 use the first block,
					// chars 8 to 15 the second.
					if(x%8==0) {
		
						t = (a ^ tb1[0]);
					    ta = (b ^ tb1[1]);
					    tb = (c ^ tb1[2]);
					    tc = (d ^ tb1[3]);
					    int y;
					    // Each pass runs two table rounds with the round keys at y and y + 4.
					    // Passes start at y = 4, 12, 20 and 28, so eight rounds run and y ends at
					    // 36.
					    for(y=4; y<36; ){
							//Section Encrypt
						// column 1
						a2 = (t1[t & 0xFF] ^ t2[(ta >> 8) & 0xFF]
								^ t3[(tb >> 16) & 0xFF] ^ t4[(tc >>> 24)] ^ tb1[y]);
						
						// column 2
						b2 = (t1[ta & 0xFF] ^ t2[(tb >> 8) & 0xFF]
								^ t3[(tc >> 16) & 0xFF] ^ t4[(t >>> 24)] ^ tb1[y+1]);
						
						// column 3
						c2 = (t1[tb & 0xFF] ^ t2[(tc >> 8) & 0xFF]
								^ t3[(t >> 16) & 0xFF] ^ t4[(ta >>> 24)] ^ tb1[y+2]);
						
						// column 4
						d2 = (t1[tc & 0xFF] ^ t2[(t >> 8) & 0xFF]
								^ t3[(ta >> 16) & 0xFF] ^ t4[(tb >>> 24)] ^ tb1[y+3]);
						
						y+=4;
						
						t = (t1[a2 & 0xFF] ^ t2[(b2 >> 8) & 0xFF]
								^ t3[(c2 >> 16) & 0xFF] ^ t4[(d2 >>> 24)] ^ tb1[y]);
						
						// column 2
						ta = (t1[b2 & 0xFF] ^ t2[(c2 >> 8) & 0xFF]
								^ t3[(d2 >> 16) & 0xFF] ^ t4[(a2 >>> 24)] ^ tb1[y+1]);
						
						// column 3
						tb = (t1[c2 & 0xFF] ^ t2[(d2 >> 8) & 0xFF]
								^ t3[(a2 >> 16) & 0xFF] ^ t4[(b2 >>> 24)] ^ tb1[y+2]);
						
						// column 4
						tc = (t1[d2 & 0xFF] ^ t2[(a2 >> 8) & 0xFF]
								^ t3[(b2 >> 16) & 0xFF] ^ t4[(c2 >>> 24)] ^ tb1[y+3]);
						y+=4;
					    }
		
						// last full round
						// column 1
						a2 = (t1[t & 0xFF] ^ t2[(ta >> 8) & 0xFF]
								^ t3[(tb >> 16) & 0xFF] ^ t4[(tc >>> 24)] ^ tb1[y]);
						// column 2
						b2 = (t1[ta & 0xFF] ^ t2[(tb >> 8) & 0xFF]
								^ t3[(tc >> 16) & 0xFF] ^ t4[(t >>> 24)] ^ tb1[y+1]);
						// column 3
						c2 = (t1[tb & 0xFF] ^ t2[(tc >> 8) & 0xFF]
								^ t3[(t >> 16) & 0xFF] ^ t4[(ta >>> 24)] ^ tb1[y+2]);
						// column 4
						d2 = (t1[tc & 0xFF] ^ t2[(t >> 8) & 0xFF]
								^ t3[(ta >> 16) & 0xFF] ^ t4[(tb >>> 24)] ^ tb1[y+3]);
						
						// Round nine used ek[36..39]. The final round below uses ek[40..43], the
						// last of the 44 words, with plain S-box lookups and no column mixing.
						y+=4;
						
						// final round
						a = (((int)t5[a2 & 0xFF] & 0xFF) ^ (((int)t5[(b2 >> 8) & 0xFF] & 0xFF) << 8)
								^ (((int)t5[(c2 >> 16) & 0xFF] & 0xFF) << 16) ^ ((int)t5[(d2 >>> 24)] << 24)) ^ tb1[y+0];
						
						b = (((int)t5[b2 & 0xFF] & 0xFF) ^ (((int)t5[(c2 >> 8) & 0xFF] & 0xFF) << 8)
								^ (((int)t5[(d2 >> 16) & 0xFF] & 0xFF) << 16) ^ ((int)t5[(a2 >>> 24)] << 24)) ^ tb1[y+1];
						
						c = (((int)t5[c2 & 0xFF] & 0xFF) ^ (((int)t5[(d2 >> 8) & 0xFF] & 0xFF) << 8)
								^ (((int)t5[(a2 >> 16) & 0xFF] & 0xFF) << 16) ^ ((int)t5[(b2 >>> 24)] << 24)) ^ tb1[y+2];
						
						d = (((int)t5[d2 & 0xFF] & 0xFF) ^ (((int)t5[(a2 >> 8) & 0xFF] & 0xFF) << 8)
								^ (((int)t5[(b2 >> 16) & 0xFF] & 0xFF) << 16) ^ ((int)t5[(c2 >>> 24)] << 24)) ^ tb1[y+3];
					}
		
					// done is set before the switch, so the loop ends after one pass even when the
					// switch throws and the catch swallows the exception.
					done = 0;
				    while (true) {
					if (done != 0) {
						break;
					}
					try {
						done = 1;
						// Chars at even x % 8 take the upper half of a word and chars at odd x % 8
						// the lower half, in word order a, b, c, d. For x = 10, 10 % 8 = 2 selects
						// the upper 16 bits of b. The char cast keeps only 16 bits.
						switch (x % 8) {
						    case 0:
								charArr[x] = (char)(((a >> 16)) ^  (int)(charArr[x]));
								break;
						    case 1:
								charArr[x] = (char)(((a)) ^  (int)(charArr[x]));
								break;
						    case 2:
								charArr[x] = (char)(((b >> 16)) ^  (int)(charArr[x]));
								break;
						    case 3:
								charArr[x] = (char)(((b)) ^  (int)(charArr[x]));
								break;
						    case 4:
								charArr[x] = (char)(((c >> 16)) ^  (int)(charArr[x]));
								break;
						    case 5:
								charArr[x] = (char)(((c)) ^  (int)(charArr[x]));
								break;
						    case 6:
								charArr[x] = (char)(((d >> 16)) ^  (int)(charArr[x]));
								break;
						    case 7:
								charArr[x] = (char)(((d)) ^  (int)(charArr[x]));
								break;
						}
					    } catch (Exception e2) {}
					}
				
				}
			} catch (Exception e1) {}
	
			arr = (Object)charArr;
			// The result drops the last char, so an array of length 1 decodes to the empty string.
			String resultx = new String((char[])arr, 0, ((char[])arr).length - 1);
			
			cache.put(key, resultx);
			return resultx;
		}
	}
	
	/**
	 * Slot 0 holds the call site that links String.toCharArray for an Object argument. The first
	 * call links it and every later call reuses it. invokeExact needs the static types to match
	 * (Object)Object exactly, which is why the argument and the result are plain Object.
	 */
	private static Object toCharArray(Object arg1) {
		Linkage cs0 = Linkage.cells.get(0);
		if(cs0==null) {
			try {
				cs0 = Linkage.keep(0, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ objectType(),
						/*CallKind*/ 182,
						/*Owner*/ "java.lang.String",
						/*MethodName*/ "toCharArray",
						/*MethodDesc*/ ""
							), null);
			} catch(java.lang.LinkageError e1) {
				// A linking error is stored in the slot, so later calls rethrow it through get
				// instead of linking again.
				cs0 = Linkage.keep(0, null, e1);
			}
		}	
		
		Object ret1=null;
		try {
			ret1 = ((CallSite) cs0.get()).getTarget().invokeExact(arg1);
		} catch(java.lang.Throwable e1) {
			// pass rethrows the throwable itself, checked or not, without wrapping it.
			throw Linkage.pass(e1);
		}
		return ret1;
	}	
	
	/**
	 * Resolves a static method of this class with exactly the bootstrapType signature and memoizes
	 * the handle in slot 1. A reflective failure is stored as the matching LinkageError.
	 */
	private static MethodHandle boot() {
		Linkage cs = Linkage.cells.get(1);
		if(cs==null) {
			try {
				cs = Linkage.keep(1, MethodHandles.lookup().findStatic(or.class,"",bootstrapType()), null);
			} catch(ReflectiveOperationException e1) {
				cs = Linkage.keep(1, null, Linkage.failure(e1));
			} catch(java.lang.LinkageError e1) {
				cs = Linkage.keep(1, null, e1);
			}
		}	
		return (MethodHandle)cs.get();	
		}	
	
	/**
	 * Lookup, name, call-site type, kind, owner, method name and descriptor, returning Object: the
	 * order in which Linkage.site passes its arguments, with the call-site type third.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] params = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, int.class, java.lang.String.class, java.lang.String.class, java.lang.String.class};
	    return MethodType.methodType(java.lang.Object.class, params);
	}
	
	
	private static MethodType objectType() {
		Class<?>[] params = {java.lang.Object.class};
	    return MethodType.methodType(java.lang.Object.class, params);
	}
	
	private static Object toCharArray2(Object arg1) {
		Linkage cs1 = Linkage.cells.get(2);
		if(cs1==null) {
			try {
				cs1 = Linkage.keep(2, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ objectType(),
						/*CallKind*/ 182,
						/*Owner*/ "java.lang.String",
						/*MethodName*/ "toCharArray",
						/*MethodDesc*/ ""
							), null);
			} catch(java.lang.LinkageError e1) {
				cs1 = Linkage.keep(2, null, e1);
			}
		}	
		
		Object ret2=null;
		try {
			ret2 = ((CallSite) cs1.get()).getTarget().invokeExact(arg1);
		} catch(java.lang.Throwable e1) {
			throw Linkage.pass(e1);
		}
		return ret2;
	}	
	
	
	/**
	 * Slot 3 links a static (byte[], int)int method of this class. The key schedule passes it the
	 * S-box and the rotated word.
	 */
	private static int subWordRotated(byte[] arg1, int arg2) {
		Linkage cs2 = Linkage.cells.get(3);
		if(cs2==null) {
			try {
				cs2 = Linkage.keep(3, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ byteArrayIntType(),
						/*CallKind*/ 184,
						/*Owner*/ "id.co.midezo.modul.pdf.enums.or",
						/*MethodName*/ "",
						/*MethodDesc*/ ""
							), null);
			} catch(java.lang.LinkageError e1) {
				cs2 = Linkage.keep(3, null, e1);
			}
		}	
		
		int ret3=0;
		try {
			ret3 = (int)((CallSite) cs2.get()).getTarget().invokeExact(arg1, arg2);
		} catch(java.lang.Throwable e1) {
			throw Linkage.pass(e1);
		}
		return ret3;
	}	
	
	
	private static MethodType byteArrayIntType() {
		Class<?>[] params = {byte[].class, int.class};
		return MethodType.methodType(int.class, params);
	}
	
	/**
	 * Slot 4 links a static (int, int)int method of this class. The key schedule passes it the
	 * previous word and 8.
	 */
	private static int rotateRight(int arg1, int arg2) {
		Linkage cs3 = Linkage.cells.get(4);
		if(cs3==null) {
			try {
				cs3 = Linkage.keep(4, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ intIntType(),
						/*CallKind*/ 184,
						/*Owner*/ "id.co.midezo.modul.pdf.enums.or",
						/*MethodName*/ "",
						/*MethodDesc*/ ""
							), null);
			} catch(java.lang.LinkageError e1) {
				cs3 = Linkage.keep(4, null, e1);
			}
		}	
		
		int ret4=0;
		try {
			ret4 = (int)((CallSite) cs3.get()).getTarget().invokeExact(arg1, arg2);
		} catch(java.lang.Throwable e1) {
			throw Linkage.pass(e1);
		}
		return ret4;
	}	
	
	
	private static MethodType intIntType() {
		Class<?>[] params = {int.class, int.class};
		return MethodType.methodType(int.class, params);
	}
	
	/**
	 * Slot 5 has the same call-site type as slot 3 and is reached only on the nk > 6 path.
	 */
	private static int subWord(byte[] arg1, int arg2) {
		Linkage cs4 = Linkage.cells.get(5);
		if(cs4==null) {
			try {
				cs4 = Linkage.keep(5, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ byteArrayIntType(),
						/*CallKind*/ 184,
						/*Owner*/ "id.co.midezo.modul.pdf.enums.or",
						/*MethodName*/ "",
						/*MethodDesc*/ ""
							), null);
			} catch(java.lang.LinkageError e1) {
				cs4 = Linkage.keep(5, null, e1);
			}
		}	
		
		int ret5=0;
		try {
			ret5 = (int)((CallSite) cs4.get()).getTarget().invokeExact(arg1, arg2);
		} catch(java.lang.Throwable e1) {
			throw Linkage.pass(e1);
		}
		return ret5;
	}	
	
	
	/**
	 * Slot 6 links System.currentTimeMillis as a static no-argument call. The (long) cast gives
	 * invokeExact the exact return type.
	 */
	private static long currentTimeMillis() {
		Linkage cs5 = Linkage.cells.get(6);
		if(cs5==null) {
			try {
				cs5 = Linkage.keep(6, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ longType(),
						/*CallKind*/ 184,
						/*Owner*/ "java.lang.System",
						/*MethodName*/ "currentTimeMillis",
						/*MethodDesc*/ ""
							), null);
			} catch(java.lang.LinkageError e1) {
				cs5 = Linkage.keep(6, null, e1);
			}
		}	
		
		long ret6=0;
		try {
			ret6 = (long)((CallSite) cs5.get()).getTarget().invokeExact();
		} catch(java.lang.Throwable e1) {
			throw Linkage.pass(e1);
		}
		return ret6;
	}	
	
	
	private static MethodType longType() {
		Class<?>[] params = {};
		return MethodType.methodType(long.class, params);
	}
	
	/**
	 * Slot 7 links a static (Object[])void method of this class. v1986 calls it with the table
	 * array before that array is published.
	 */
	private static void rc(Object[] arg1) {
		Linkage cs6 = Linkage.cells.get(7);
		if(cs6==null) {
			try {
				cs6 = Linkage.keep(7, Linkage.site(
						/*BSM*/ boot(),
						/*Lookup*/ MethodHandles.lookup(),
						/*Name*/ "", 
						/*MethodType*/ objectArrayType(),
						/*CallKind*/ 184,
						/*Owner*/ "id.co.midezo.modul.pdf.enums.or",
						/*MethodName*/ "",
						/*MethodDesc*/ "([Ljava/lang/Object;)V"
							), null);
			} catch(java.lang.LinkageError e1) {
				cs6 = Linkage.keep(7, null, e1);
			}
		}	
		
		try {
			((CallSite) cs6.get()).getTarget().invokeExact(arg1);
		} catch(java.lang.Throwable e1) {
			throw Linkage.pass(e1);
		}
	}	
	
	
	private static MethodType objectArrayType() {
		Class<?>[] params = {java.lang.Object[].class};
		return MethodType.methodType(void.class, params);
	}
	
	
	
	
	/**
	 * Records the outcome of one linking attempt, either the linked object or the LinkageError
	 * that linking raised, so a failure is remembered as well as a success.
	 */
	private static final class Linkage {
	    final Object object;
	    final LinkageError error;

	    Linkage(Object object, LinkageError error) {
	      this.object = object;
	      this.error = error;
	    }

	    /**
	     * One slot per helper, indices 0 to 7. A slot stays null until its first link attempt.
	     */
	    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);

	    /**
	     * compareAndSet keeps only the first outcome stored in a slot. A thread that loses the
	     * race gets the winner's value back, so all callers share one call site or one error.
	     */
	    static Linkage keep(int cell, Object object, LinkageError error) {
	      cells.compareAndSet(cell, null, new Linkage(object, error));
	      return cells.get(cell);
	    }

	    Object get() {
	      if (error != null) {
	        throw error;
	      }
	      return object;
	    }

	    /**
	     * Runs the bootstrap with the arguments in order, then checks that it returned a CallSite
	     * whose target type equals arguments[2], the requested type. Errors pass through
	     * unchanged; any other throwable is wrapped in a BootstrapMethodError.
	     */
	    static Object site(MethodHandle bootstrap, Object... arguments) {
	      Object cs;
	      try {
	        cs = bootstrap.invokeWithArguments(arguments);
	        if (!(cs instanceof CallSite)) {
	          throw new ClassCastException();
	        }
	        if (!((CallSite) cs).getTarget().type().equals(arguments[2])) {
	          throw new WrongMethodTypeException();
	        }
	      } catch (Error e) {
	        throw e;
	      } catch (Throwable t) {
	        throw new BootstrapMethodError(t);
	      }
	      return cs;
	    }

	    /**
	     * Requires a bootstrap with at least two parameters and a Lookup first. Its result passes
	     * through an identity handle for the class in arguments[2], which converts the result to
	     * that type or throws.
	     */
	    static Object constant(MethodHandle bootstrap, Object... arguments) {
	      try {
	        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
	          throw new BootstrapMethodError();
	        }
	        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
	      } catch (Error e) {
	        throw e;
	      } catch (Throwable t) {
	        throw new BootstrapMethodError(t);
	      }
	    }

	    /**
	     * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
	     * NoSuchMethodException and NoSuchFieldException map to their matching errors, and any
	     * other exception maps to IncompatibleClassChangeError. The cause is attached, or the
	     * exception itself when it has none.
	     */
	    static LinkageError failure(ReflectiveOperationException e) {
	      if (e.getCause() instanceof LinkageError) {
	        return (LinkageError) e.getCause();
	      }
	      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
	      if (e instanceof IllegalAccessException) {
	        error = new IllegalAccessError(e.getMessage());
	      }
	      if (e instanceof NoSuchMethodException) {
	        error = new NoSuchMethodError(e.getMessage());
	      }
	      if (e instanceof NoSuchFieldException) {
	        error = new NoSuchFieldError(e.getMessage());
	      }
	      error.initCause(e.getCause() == null ? e : e.getCause());
	      return error;
	    }

	    /**
	     * The cast to T is erased, so any throwable, checked ones included, is rethrown unchanged.
	     * The RuntimeException return type only lets callers write throw pass(e); the method never
	     * returns.
	     */
	    @SuppressWarnings("unchecked")
	    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
	      throw (T) t;
	    }
	  }
}
