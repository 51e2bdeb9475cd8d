/*
 * Decrypts char arrays into strings at run time and caches each result by its encrypted text. On
 * first use, initTables builds the AES S-box, four round tables, a 44-word expanded key from a
 * 16-byte key and four starting words, then records the stack depth of a frame whose
 * class-plus-method hash matches a constant; all of these go into the shared volatile tables
 * array. decrypt seeds a 128-bit state from the hash of the frame found at that depth, those
 * starting words and the array's last char plus a short argument, and encrypts that state again
 * and again to get a keystream that is XORed into the chars. Several internal calls go through
 * method handles that bootstrap links once and Linkage.cells keeps.
 */
package id.co.midezo;

import java.util.concurrent.ConcurrentHashMap;

public class lk {

	/**
	 * After initTables the slots hold the S-box, the four round tables, the expanded key words,
	 * the starting words and the caller depth as an Integer; the field is assigned only at the end
	 * of initTables.
	 */
	private static volatile java.lang.Object[] tables;
	/**
	 * Maps the encrypted text, all chars including the last, to its decrypted string.
	 */
	private static volatile ConcurrentHashMap strings = new ConcurrentHashMap<>(0x60);
	
	/**
	 * Resolves owner with Class.forName and parses calleeType with lk's class loader, finds a
	 * virtual handle for refKind 0xb6 or 0xb9 or a static one for 0xb8, adapts it to the call-site
	 * type and fixes it in a ConstantCallSite; an Exception from any step becomes a
	 * BootstrapMethodError without a cause.
	 */
	private static java.lang.Object bootstrap(
			java.lang.invoke.MethodHandles.Lookup lookup,
			java.lang.String name,
			java.lang.invoke.MethodType type,
			int refKind,
			java.lang.String owner,
			java.lang.String calleeName,
			java.lang.String calleeType
	) {
	 java.lang.invoke.MethodHandle target;
	 
	 java.lang.Class<?> cls = null;
	 		java.lang.invoke.MethodType mt = null;
		try {
		    cls = java.lang.Class.forName(owner);
		    mt = java.lang.invoke.MethodType.fromMethodDescriptorString(calleeType, 
		        lk.class.getClassLoader());
		    
		 // refKind is the invoke opcode of the call site
		 switch (refKind) {
		 
		        case 0xb6: // invokevirtual
		        case 0xb9: // invokeinterface
		            target = lookup.findVirtual(cls, calleeName, mt);
		            break;
		        case 0xb8: // invokestatic
		            target = lookup.findStatic(cls, calleeName, mt);
		            break;	
		        // This is an Error, so the catch below, which takes only Exception, lets it
		        // through unchanged.
		        default: throw new java.lang.BootstrapMethodError();
		    }
		    target = target.asType(type);
		} catch (Exception e) {
		    throw new java.lang.BootstrapMethodError();
		}
		return new java.lang.invoke.ConstantCallSite(target);
	}

	/**
	 * Java masks int shift distances to five bits, so a << -d is a << (32 - d); with d = 8,
	 * 0x11223344 becomes 0x44112233.
	 */
	private static final int rotateRight(int a, final int d){
		return (a >>> d)|(a << -d);
	}

	/**
	 * Replaces each byte of a with its table entry and keeps byte order: with the AES S-box, a =
	 * 0x00000001 gives 0x6363637C. The top byte needs no mask because the shift by 24 drops its
	 * sign bits.
	 */
	private static final int subWord(byte[] indices, int a){
		int fallback = indices[10] << 16;
		try {
			return indices[a & 0xff] & 0xff
				| (indices[(a >> 8) & 0xff] & 0xff) << 8
				| (indices[(a >> 16) & 0xff] & 0xff) << 16
				| indices[(a >> 24) & 0xff] << 24;
		} catch (Throwable ignored) {}
		try {
			return indices[a & 0x7f] >> 8;
		} catch (Throwable ignored) {}
		return fallback;
	}

	private static final void initTables() {
		int[] exps = new int[0x100];
		byte[] sBox = new byte[0x100];

		int[] te0 = new int[0x100];
		int[] te1 = new int[0x100];
		int[] te2 = new int[0x100];
		int[] te3 = new int[0x100];

		int[] roundConstants = new int[0x1e];
		long tts = java.lang.Long.MAX_VALUE;

		// powers of the generator 3 in GF(2^8)
		int exp = 1;
		// Each step sets exp to exp ^ xtime(exp), that is 3 times exp in GF(2^8); the 0x11b term
		// clears bit 8 when bit 7 was set. The values run 1, 3, 5, 15, … and exps[255] is 1 again.
		for(int i = 0; i < 0x100; i++){
			exps[i] = exp;
			exp ^= (exp << 1) ^ ((exp >>> 7) * 0x11b);
		}

		// Zero has no inverse, so its entry is set directly; exps[0..254] covers every non-zero
		// byte once.
		sBox[0] = (byte) 0x63;
		try{
			for(int i = 0; i < 0xff; i++){
				// multiplicative inverse of exps[i] followed by the affine transform
				int xt = exps[0xff - i];
				// Doubling the byte into 16 bits makes each right shift by 4 to 7 act on the low 8
				// bits as a rotate left by 4 down to 1. For i = 0: xt = 1, ss = 0x101 ^ 0x10 ^ 0x8
				// ^ 0x4 ^ 0x2 = 0x11F, then ^ 0x63 gives 0x17C, so sBox[1] = 0x7C.
				int ss = xt | (xt << 8);
				ss ^= (ss >> 4) ^ (ss >> 5) ^ (ss >> 6) ^ (ss >> 7);
				ss ^= 0x63;
				sBox[exps[i]] = (byte) ss;
			}

			for (int i = 0; i < 0x100; i++) {
				int s = sBox[i] & 0xff;
				// s2 is 2·s in GF(2^8) and s3 is 3·s.
				int s2 = (s << 1) ^ ((s >>> 7) * 0x11b);
				int s3 = s ^ s2;

				// Packs one mixed column low byte first, 2s, s, s, 3s, to match the little-endian
				// key and state words; the mask binds only to s2. For s = 0x63: s2 = 0xC6, s3 =
				// 0xA5, t0 = 0xA56363C6.
				int t0 = (s3 << 24) ^ (s << 16) ^ (s << 8) ^ (s2) & 0xffffffff;
				te0[i] = t0;
				// Java masks the shift distance, so >>> -8 acts as >>> 24 and this is a rotate
				// left by 8; te2 and te3 rotate by 16 and 24, so a round needs one lookup per byte
				// position.
				te1[i] = (t0 << 8)|(t0>>>-8);
				te2[i] = (t0 << 16)|(t0>>>-16);
				te3[i] = (t0 << 24)|(t0>>>-24);
			}
			
			int k = 1;
			// Gives 1, 2, 4, …, 0x80, 0x1b, 0x36, …; a 16-byte key uses only the first ten.
			for (int j = 0; j < 0x1e; j++){
				roundConstants[j] = k;
				k = (k << 1) ^ ((k >>> 7) * 0x11b);
			}
		}catch(Exception ignored){}
		
		

		char[] tableChars = (char[]) toCharArray("");
		// Each char becomes two bytes, low byte first; ivBytes below is built the same way.
		byte[] tableBytes = new byte[tableChars.length * 2];

		for(int i = 0; i < tableChars.length;i++){
			tableBytes[i*2] = (byte)(tableChars[i] & 0xff);
			tableBytes[i*2+1] = (byte)((tableChars[i] & 0xff00) >> 8);
		}

		char[] ivChars = (char[]) toCharArrayAgain("");
		byte[] ivBytes = new byte[ivChars.length << 1];

		for(int i = 0; i < ivChars.length;i++){
			ivBytes[i<<1] = (byte)(ivChars[i] & 0xff);
			ivBytes[(i<<1)+1] = (byte)(((ivChars[i] & 0xff00) >> 8));
		}
		byte[] key = new byte[0x10]; 

		// Each key byte is taken from tableBytes at the position that ivBytes holds at a fixed
		// index. If this block throws, its remaining bytes stay 0, and the finally still fills
		// bytes 8 to 15.
		try{
			key[0] = tableBytes[ivBytes[0x7e] & 0xff]; 
			key[1] = tableBytes[ivBytes[0xf3] & 0xff]; 
			key[2] = tableBytes[ivBytes[0xb0] & 0xff]; 
			key[3] = tableBytes[ivBytes[0x49] & 0xff]; 
			key[4] = tableBytes[ivBytes[0x63] & 0xff]; 
			key[5] = tableBytes[ivBytes[0xff] & 0xff]; 
			key[6] = tableBytes[ivBytes[0x7f] & 0xff]; 
			key[7] = tableBytes[ivBytes[0x9b] & 0xff]; 
		}catch (Exception ignored){
		}finally{
			key[8] = tableBytes[ivBytes[0x13] & 0xff]; 
			key[9] = tableBytes[ivBytes[0x44] & 0xff]; 
			key[10] = tableBytes[ivBytes[0x41] & 0xff]; 
			key[11] = tableBytes[ivBytes[0x37] & 0xff]; 
			key[12] = tableBytes[ivBytes[0x54] & 0xff]; 
			key[13] = tableBytes[ivBytes[0xba] & 0xff]; 
			key[14] = tableBytes[ivBytes[0xe5] & 0xff]; 
			key[15] = tableBytes[ivBytes[0xda] & 0xff]; 
		}

		// A 16-byte key gives 4 words and 10 rounds, so expandedKey holds 4 × 11 = 44 words.
		int keyLength = key.length /  0x4;
		int rounds = keyLength + 0x6;
		int[] expandedKey = new int[0x4 * (rounds + 1)];
		try{
			int i = 0;	
			int r = 0;

			try{
				do {
					// Bytes go in low byte first; the last one is not masked because the shift by
					// 24 drops its sign bits.
					int xk = ((int) key[i] & 0xFf) | (((int) key[i+1] & 0xFf) << 0x8);
					xk |= (((int) key[i+2] & 0xFf) << 0x10);
					xk |= ((int) key[i+3] << 0x18);

					expandedKey[(r>>2)*0x4+r & 0x3] = xk;
					i+=4;
					r+=1;
				}while (i < 0x10);
			}catch(Exception ignored){}

			int r2 = 0;
			int w = 0;
			
			// Words 4 to 43 are derived, each from the word keyLength places back and the word
			// before it; r2 << 2 = 44 ends the loop.
			r2 = rounds + 1;
			r = keyLength;
			do{
				w = expandedKey[((r - 1) >> 2) * 0x4 + ((r - 1) & 0x3)];

				// Every fourth word takes the previous word rotated by one byte, substitutes it
				// through the S-box and XORs in a round constant; r = 4 uses roundConstants[0] =
				// 1. With a 16-byte key, keyLength is 4, so the second branch is never taken.
				if ((r % keyLength) == 0) {
					w = callSubWord(sBox, callRotateRight(w, 0x8)) ^ roundConstants[(r/(keyLength)) - 1];
				} else if ((keyLength > 0x6) && (r % keyLength == 4)){
					w = callSubWordAgain(sBox, w);
				}

				// (r >> 2) * 4 + (r & 3) equals r for any r ≥ 0.
				int t = ((r>>2) * 0x4) + (r&0x3);
				
				expandedKey[t] = expandedKey[((r - keyLength) >> 0x2) * 0x4 + ((r - keyLength) & 0x3)]^w;
				r++;
			}while (r < (r2<<2));
		}
		catch(Exception ignored){}

		int[] ivLongs = new int[4];

		// By operator precedence this is 693746382 ^ (((tts - now) >> 63) & 1); since tts is
		// Long.MAX_VALUE, a non-negative clock gives a non-negative difference, the shift yields
		// 0, and the word stays 693746382.
		ivLongs[0] = (int) (693746382 ^ tts - currentMillis() >> 63 & 1L);
		ivLongs[1] = -1904126452;
		ivLongs[2] = -2000312419;
		ivLongs[3] = 1130956448;
		// Slot 7 stays empty here and is filled by callLocateCaller.
		java.lang.Object[] temp = new Object[0x8];
		
		temp[0] = sBox;
		temp[1] = te0;
		temp[2] = te1;
		temp[3] = te2;
		temp[4] = te3;
		temp[5] = expandedKey;
		temp[6] = ivLongs;
		
		callLocateCaller(temp);
		
		tables = temp;
	}


	/**
	 * Walks the stack from depth 1, hashes each frame's class name followed by its method name,
	 * and stores the first depth matching the constant in slot 7. A failure reading one frame
	 * stores 4 and the walk goes on; a failure of the whole walk stores 3; if nothing matches and
	 * nothing fails, slot 7 stays null.
	 */
	private static final void locateCaller(java.lang.Object[] tupla) {
		int z = 0;
		final java.lang.Object[] t = tupla;
		
		try{
			StackTraceElement[] stes = (Thread.currentThread().getStackTrace());
			

			int l = stes.length;

			int hsh = -1644993986;

			int d = 1;
			while(d < l){
				java.lang.StringBuilder stb = new java.lang.StringBuilder();
				
				try{
					stb.append(stes[d].getClassName()).append(stes[d].getMethodName());
					
				}catch(Exception failed){
					t[7] = 4;
				}finally{
					// remember the stack depth of the expected caller frame
					if(stb.toString().hashCode() == hsh){ 
						z = d;
						t[7] = z;
						return;
					}
				}
				d++;
			}	
		}catch(Exception failed){
			t[7] = 3;
		}
	}

	
	/**
	 * A cached result is returned at once; otherwise the passed array itself is decrypted in
	 * place, so the caller's array is overwritten, and every char but the last forms the result.
	 */
	final static String decrypt(
			java.lang.Object encrypted, short lowBits, boolean flag, short unused
		){
		ConcurrentHashMap tst = strings;
		String e = new String((char[]) encrypted);
		if(tst.get( e) != null){
			return (String) strings.get((e));
		}
		
		// The last char gives the upper 16 bits and lowBits the lower; last char 0x0001 with
		// lowBits 0x0002 gives 0x00010002, which is XORed into the third state word.
		int ivShort = (((char[]) encrypted)[((char[]) encrypted).length - 1]) << 0x10 | lowBits;		
		int rounds = 0x4 + 6;
		// Two threads arriving together may both build the tables; each writes a complete array to
		// the volatile field.
		if(tables == null) initTables();
	    int i = 0;
	    
		

		StackTraceElement[] stes = (Thread.currentThread().getStackTrace());
		// Reads the frame at the depth that locateCaller recorded, so the hashed class and method
		// depend on where decrypt is called from; a different caller seeds a different state.
		String[] cs = (new String[] { ( (String) ((stes[((Integer) tables[7])]).getClassName()) + ((stes[((Integer) tables[7])]).getMethodName()) ) });
		
		
		int hshCode = ((String) cs[0]).hashCode();
		 
		int[] splitIV = (int[]) tables[6];
		
		int k1 = hshCode ^ splitIV[0];

		int k2 = hshCode ^ splitIV[1];
		int k3 = hshCode ^ splitIV[2];
		
		int k4 = hshCode ^ splitIV[3];
		k3 ^=ivShort;
		
		int[] w = (int[]) tables[5];
		
		int[] te0 = (int[]) tables[1];
		int[] te1 = (int[]) tables[2];
		int[] te2 = (int[]) tables[3];
		int[] te3 = (int[]) tables[4];

		byte[] sBox = (byte[]) tables[0];
		
		
		char[] chars = (char[]) encrypted;
		
		try{
	        int r = rounds - 1;

		    // r becomes the loop bound, so the last char, which carries key bits, is never XORed.
		    for (i = 0, r = chars.length-1; i < r;++i) {
			    // a new keystream block every 8 chars
			    if (i % 8 == 0 ){
				    int s1 = 0;
				    int s2 = 0;
				    int s3 = 0;
				    int s4 = 0;

				    // XORing w[0..3] into the previous block's output and encrypting it chains the
				    // blocks: chars 0–7 use the first block, 8–15 the second, and so on.
				    k1 ^= w[0];
				    k2 ^= w[1];
				    k3 ^= w[2];
				    k4 ^= w[3];

				    int r2 = 0x4;
				    int offs = 0;
				    // Nine full rounds: offs runs 0, 4, …, 32 and reads round keys w[4..39]; after
				    // the ninth pass offs is 36 and 36 + 4 < 40 fails.
				    do {
				        // Each new word takes byte 0 from its own column, byte 1 from the next,
				        // byte 2 from the one after and byte 3 from the one before; with the
				        // rotated tables this does substitution, row shift and column mixing in
				        // four lookups.
				        s1 = te0[k1 & 0xff] ^
				        			te1[(k2 >> 0x8) & 0xff] ^
				        				te2[(k3 >> 0x10) & 0xff] ^
				        					te3[(k4 >>> 0x18 )] ^
						        				w[(r2) + offs + 0];
				        s2 = te0[k2 & 0xff] ^
				        			te1[(k3 >> 8) & 0xff] ^
				        				te2[(k4 >> 0x10) & 0xff] ^
				        					te3[k1 >>> 0x18] ^
						        				w[r2+offs+1];
				        s3 = te0[k3 & 0xff] ^
				        			te1[(k4 >> 0x8) & 0xff] ^
				        				te2[(k1 >> 0x10) & 0xff] ^
				        					te3[k2 >>> 0x18] ^ w[r2+offs+2];
				        s4 = te0[k4 & 0xff] ^
				        			te1[(k1 >> 0x8) & 0xff] ^
				        				te2[(k2 >> 0x10) & 0xff] ^
				        					te3[k3 >>> 0x18] ^ w[r2+offs+3];

				        k1 = s1;
				        k2 = s2;
				        k3 = s3;
				        k4 = s4;
				        offs+=4;

				    } while (offs + 4 < rounds<<2);

				    // last round: S-box only
				    k1 =  ((sBox[s1 & 0xFf] & 0xFf) |
						    ((sBox[((s2) >> 0x8) & 0xFf] & 0xFf) << 0x8) |
							    ((sBox[(s3 >> 0x10) & 0xFf] & 0xFf) << 0x10) |
								    (sBox[s4 >>>  0x18] << 0x18)) ^ w[r2+offs+0];
				    // The final round uses w[40..43] and the same byte selection without column
				    // mixing; its output is both this keystream block and the next block's input.
				    k2 = ((sBox[s2 & 0xFf] & 0xFf) |
						    ((sBox[(s3 >> 8) & 0xFf] & 0xFf) << 8) |
							    ((sBox[(s4 >> 0x10) & 0xFf] & 0xFf) << 0x10)|
								    (sBox[s1 >>>  0x18] << 0x18)) ^ w[r2+offs+1];
				    k3 = ((sBox[s3 & 0xFf] & 0xFf) |
						    ((sBox[(s4 >> 8) & 0xFf] & 0xFf) << 8) |
							    ((sBox[(s1 >> 0x10) & 0xFf] & 0xFf) << 0x10)|
								    (sBox[s2 >>> 0x18] << 0x18)) ^ w[r2+offs+2];
				    k4 = ((sBox[s4 & 0xFf] & 0xFf) |
							    ((sBox[(s1 >> 8) & 0xFf] & 0xFf) << 8) |
							    	((sBox[(s2 >> 0x10) & 0xFf] & 0xFf) << 0x10)|
							    		(sBox[s3 >>> 0x18] << 0x18)) ^ w[r2+offs+3];
				}

			    // Each word gives two chars, upper half first: i%8 of 0 and 1 take k1, 2 and 3
			    // take k2, 4 and 5 take k3, and 6 and 7 take k4. XOR undoes itself, so the same
			    // pass both applies and removes the keystream.
			    switch(i%8){

				    case 0x1 :{
					    chars[i] ^= (char) k1;
					    break;
				    }
				    case 0x7 : {
					    chars[i] ^= (char) k4;
					    break;
				    }
				    case 0x0 : {
					    chars[i] ^= (char) (k1 >> 0x10);
					    break;
				    }
				    case 0x6 :{
					    chars[i] ^= (char) (k4 >> 0x10);
					    break;
				    }
				    case 0x2 :{
					    chars[i]^=(char) (k2 >> 0x10);
					    break;
				    }
				    case 0x4 :{
						chars[i]^=(char) (k3 >> 0x10);
					    break;
				    }
				    case 0x3 :{
					    chars[i]^=(char) k2;
					    break;
				    }
				    case 0x5 :{
					    chars[i]^=(char) k3;
					    break;
				    }
			    }		
		    }
		    
		}catch (Exception ignored){}
		
		// The last char is dropped, and the result is cached under the text read before the array
		// was changed.
		String temp = new String((char[]) chars, 0, chars.length - 1);
		strings.put(e, temp);
		return temp;
	}
	
	/**
	 * On first use, links slot 0 by running the bootstrap through Linkage.site for an
	 * invokevirtual (0xb6) on java.lang.String and stores the call site or the LinkageError; each
	 * call invokes the target on text and rethrows any failure unchanged. The helpers for slots 2
	 * to 7 work the same way, the static ones with 0xB8.
	 */
	private static java.lang.Object toCharArray(final java.lang.Object text){
	if(Linkage.cells.get( 0x0)==null)try{Linkage.keep( 0x0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectFromObjectType(), 0xb6, "java.lang.String", "toCharArray", ""), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x0, null, error);}try{return (java.lang.Object) ((java.lang.invoke.CallSite) Linkage.cells.get( 0x0).get()).getTarget().invokeExact(text);}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static java.lang.invoke.MethodHandle bootstrapHandle(){
	// Finds a static method of lk with bootstrapType once and keeps it in slot 1; a
	// ReflectiveOperationException becomes a LinkageError through failure, so later calls rethrow
	// it from Linkage.get.
	if(Linkage.cells.get( 0x1)==null)try{Linkage.keep( 0x1, java.lang.invoke.MethodHandles.lookup().findStatic(lk.class, "", bootstrapType()), null);}catch(java.lang.ReflectiveOperationException error){Linkage.keep( 0x1, null, Linkage.failure(error));}catch(java.lang.LinkageError error){Linkage.keep( 0x1, null, error);}return (java.lang.invoke.MethodHandle) Linkage.cells.get( 0x1).get();}private static java.lang.invoke.MethodType bootstrapType(){
	// Matches bootstrap's parameters: Lookup, name, MethodType, refKind and three strings,
	// returning Object.
	return java.lang.invoke.MethodType.methodType(java.lang.Object.class, new java.lang.Class[]{java.lang.invoke.MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class,int.class,java.lang.String.class,java.lang.String.class,java.lang.String.class});}private static java.lang.invoke.MethodType objectFromObjectType(){
	return java.lang.invoke.MethodType.methodType(java.lang.Object.class, new java.lang.Class[]{java.lang.Object.class});}private static java.lang.Object toCharArrayAgain(final java.lang.Object text){
	if(Linkage.cells.get( 0x2)==null)try{Linkage.keep( 0x2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectFromObjectType(), 0xb6, "java.lang.String", "toCharArray", ""), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x2, null, error);}try{return (java.lang.Object) ((java.lang.invoke.CallSite) Linkage.cells.get( 0x2).get()).getTarget().invokeExact(text);}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static int callSubWord(final byte[] table,final int word){
	if(Linkage.cells.get( 0x3)==null)try{Linkage.keep( 0x3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", byteArrayIntType(), 0xB8, "id.co.midezo.lk", "", ""), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x3, null, error);}try{return (int) ((java.lang.invoke.CallSite) Linkage.cells.get( 0x3).get()).getTarget().invokeExact(table,word);}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static java.lang.invoke.MethodType byteArrayIntType(){
	return java.lang.invoke.MethodType.methodType(int.class, new java.lang.Class[]{byte[].class,int.class});}private static int callRotateRight(final int word,final int distance){
	if(Linkage.cells.get( 0x4)==null)try{Linkage.keep( 0x4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intIntIntType(), 0xB8, "id.co.midezo.lk", "", ""), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x4, null, error);}try{return (int) ((java.lang.invoke.CallSite) Linkage.cells.get( 0x4).get()).getTarget().invokeExact(word,distance);}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static java.lang.invoke.MethodType intIntIntType(){
	return java.lang.invoke.MethodType.methodType(int.class, new java.lang.Class[]{int.class,int.class});}private static int callSubWordAgain(final byte[] table,final int word){
	if(Linkage.cells.get( 0x5)==null)try{Linkage.keep( 0x5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", byteArrayIntType(), 0xB8, "id.co.midezo.lk", "", ""), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x5, null, error);}try{return (int) ((java.lang.invoke.CallSite) Linkage.cells.get( 0x5).get()).getTarget().invokeExact(table,word);}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static long currentMillis(){
	if(Linkage.cells.get( 0x6)==null)try{Linkage.keep( 0x6, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longType(), 0xB8, "java.lang.System", "currentTimeMillis", ""), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x6, null, error);}try{return (long) ((java.lang.invoke.CallSite) Linkage.cells.get( 0x6).get()).getTarget().invokeExact();}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static java.lang.invoke.MethodType longType(){
	return java.lang.invoke.MethodType.methodType(long.class, new java.lang.Class[]{});}private static void callLocateCaller(final java.lang.Object[] state){
	if(Linkage.cells.get( 0x7)==null)try{Linkage.keep( 0x7, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectArrayVoidType(), 0xB8, "id.co.midezo.lk", "", "([Ljava/lang/Object;)V"), null);}catch(java.lang.LinkageError error){Linkage.keep( 0x7, null, error);}try{((java.lang.invoke.CallSite) Linkage.cells.get( 0x7).get()).getTarget().invokeExact(state);}catch(java.lang.Throwable thrown){throw Linkage.pass(thrown);}}private static java.lang.invoke.MethodType objectArrayVoidType(){
	// A write-once cell holding either a linked value or the LinkageError from linking it; the
	// eight shared cells are indexed by the slot numbers above.
	return java.lang.invoke.MethodType.methodType(void.class, new java.lang.Class[]{java.lang.Object[].class});}private static final class Linkage {
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>( 0x8) ;
    final Object value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }
    /**
     * compareAndSet keeps the first entry stored in a slot, so when threads race every caller gets
     * that same entry back.
     */
    static Linkage keep(int slot, Object value, LinkageError error) {
        cells.compareAndSet(slot, null, new Linkage(value, error));
        return cells.get(slot);
    }
    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }
    /**
     * args are the bootstrap arguments (lookup, name, MethodType, …), so args[2] is the requested
     * type, and the target must match it exactly. Errors pass through; any other throwable is
     * wrapped in a BootstrapMethodError.
     */
    static java.lang.Object site(
            java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
        try {
            java.lang.Object cs = bsm.invokeWithArguments(args);
            if (!(cs instanceof java.lang.invoke.CallSite)) {
                throw new java.lang.ClassCastException();
            }
            if (!((java.lang.invoke.CallSite) cs)
                    .getTarget().type().equals(args[ 0x2] )) {
                throw new java.lang.invoke.WrongMethodTypeException();
            }
            return cs;
        } catch (java.lang.Error t) {
            throw t;
        } catch (java.lang.Throwable t) {
            throw new java.lang.BootstrapMethodError(t);
        }
    }
    /**
     * Needs a bootstrap with at least two parameters and a Lookup first, then passes its result
     * through an identity handle for the class in args[2], which casts it or throws.
     */
    static java.lang.Object constant(
            java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
        try {
            if (bsm.type().parameterCount() <  0x2
                    || bsm.type().parameterType( 0x0 )
                            != java.lang.invoke.MethodHandles.Lookup.class) {
                throw new java.lang.BootstrapMethodError();
            }
            return java.lang.invoke.MethodHandles.identity(
                    (java.lang.Class<?>) args[ 0x2] ).invoke(bsm.invokeWithArguments(args));
        } catch (java.lang.Error t) {
            throw t;
        } catch (java.lang.Throwable t) {
            throw new java.lang.BootstrapMethodError(t);
        }
    }
    /**
     * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException map to the matching Error and anything else
     * to IncompatibleClassChangeError, with the cause, or else the exception, attached.
     */
    static LinkageError failure(java.lang.ReflectiveOperationException ex) {
        if (ex.getCause() instanceof java.lang.LinkageError) {
            return (java.lang.LinkageError) ex.getCause();
        }
        LinkageError mapped = new java.lang.IncompatibleClassChangeError(ex.getMessage());
        if (ex instanceof java.lang.IllegalAccessException) {
            mapped = new java.lang.IllegalAccessError(ex.getMessage());
        }
        if (ex instanceof java.lang.NoSuchMethodException) {
            mapped = new java.lang.NoSuchMethodError(ex.getMessage());
        }
        if (ex instanceof java.lang.NoSuchFieldException) {
            mapped = new java.lang.NoSuchFieldError(ex.getMessage());
        }
        mapped.initCause(ex.getCause() == null ? ex : ex.getCause());
        return mapped;
    }
    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged without being
     * declared; the return type only lets callers write throw Linkage.pass(t), since nothing is
     * ever returned.
     */
    static <T extends java.lang.Throwable>
    RuntimeException pass(java.lang.Throwable t) throws T {
        throw (T) t;
    }
}
}
