package id.co.midezo.crypto;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class AlgAES {

	public static String master_key ;
	public static String initVector;
	public static String master_key_pass ;

	static {
		char[] cs = "".toCharArray();
		cs[35] ^= 0x1b87;
		master_key = ho.D(cs, (short) 2415, (byte) 0, (byte) 2);
		char[] cs1 = "".toCharArray();
		cs1[15] ^= 0xdfc;
		initVector = ho.D(cs1, (short) 19232, (byte) 1, (byte) 2);
		char[] cs2 = "".toCharArray();
		cs2[60] ^= 0x4f31;
		master_key_pass = ho.D(cs2, (short) 11615, (byte) 0, (byte) 3);
	}

	// Lifts the allowed key length through reflection when 256-bit keys are not permitted
	@PostConstruct
	private void fixKeyLength() {
		char[] cs = "".toCharArray();
		cs[23] ^= 0x4c78;
		String errorString = ho.D(cs, (short) 2446, (byte) 2, (byte) 3);
		int newMaxKeyLength;
		try {
			char[] cs1 = "".toCharArray();
			cs1[0] ^= 0x4fe0;
			newMaxKeyLength = Cipher.getMaxAllowedKeyLength(ho.D(cs1, (short) 16000, (byte) 0, (byte) 1));
			if (newMaxKeyLength < 256) {
				char[] cs2 = "".toCharArray();
				cs2[13] ^= 0x7b01;
				Class c = Class.forName(ho.D(cs2, (short) 4572, (byte) 5, (byte) 4)); //$NON-NLS-1$
				Constructor con = c.getDeclaredConstructor();
				con.setAccessible(true);
				Object allPermissionCollection = con.newInstance();
				char[] cs3 = "".toCharArray();
				cs3[6] ^= 0x3e2e;
				Field f = c.getDeclaredField(ho.D(cs3, (short) 6305, (byte) 1, (byte) 4));
				f.setAccessible(true);
				f.setBoolean(allPermissionCollection, true);
	
				char[] cs4 = "".toCharArray();
				cs4[27] ^= 0x25ee;
				c = Class.forName(ho.D(cs4, (short) 20678, (byte) 2, (byte) 3));
				con = c.getDeclaredConstructor();
				con.setAccessible(true);
				Object allPermissions = con.newInstance();
				char[] cs5 = "".toCharArray();
				cs5[4] ^= 0x71af;
				f = c.getDeclaredField(ho.D(cs5, (short) 16453, (byte) 2, (byte) 4));
				f.setAccessible(true);
				@SuppressWarnings(value = "unchecked")
				Map map = (Map) f.get(allPermissions);
				char[] cs6 = "".toCharArray();
				cs6[0] ^= 0x5d96;
				map.put(ho.D(cs6, (short) 456, (byte) 4, (byte) 4), allPermissionCollection);
	
				// and finally inject the permissions into a static field
				char[] cs7 = "".toCharArray();
				cs7[23] ^= 0x6580;
				c = Class.forName(ho.D(cs7, (short) 4699, (byte) 5, (byte) 3));
				char[] cs8 = "".toCharArray();
				cs8[11] ^= 0x2968;
				f = c.getDeclaredField(ho.D(cs8, (short) 16827, (byte) 2, (byte) 1));
				f.setAccessible(true);
				char[] cs9 = "".toCharArray();
				cs9[5] ^= 0x3ca1;
				Field mf = Field.class.getDeclaredField(ho.D(cs9, (short) 5440, (byte) 4, (byte) 4));
				mf.setAccessible(true);
				mf.setInt(f, f.getModifiers() & ~Modifier.FINAL);
				f.set(null, allPermissions);
				char[] cs10 = "".toCharArray();
				cs10[0] ^= 0x571d;
				newMaxKeyLength = Cipher.getMaxAllowedKeyLength(ho.D(cs10, (short) 10585, (byte) 0, (byte) 0));
			}
		} catch (Exception e) {
			throw new RuntimeException(errorString, e);
		}
		if (newMaxKeyLength < 256)
			throw new RuntimeException(errorString);
	}

	public SecretKeySpec genKey(String input) {
		byte[] skey = input.getBytes();
		SecretKeySpec retKey = null;
		try {
			char[] cs = "".toCharArray();
			cs[2] ^= 0x57b;
			SecureRandom sr = SecureRandom.getInstance(ho.D(cs, (short) 7348, (byte) 5, (byte) 3));
			char[] cs1 = "".toCharArray();
			cs1[2] ^= 0x380;
			KeyGenerator kgen = KeyGenerator.getInstance(ho.D(cs1, (short) 23686, (byte) 0, (byte) 1));
			sr.setSeed(skey);
			kgen.init(256, sr);
			SecretKey kunci = kgen.generateKey();
			byte[] key = kunci.getEncoded();
			char[] cs2 = "".toCharArray();
			cs2[0] ^= 0x3c6f;
			retKey = new SecretKeySpec(key, ho.D(cs2, (short) 5685, (byte) 3, (byte) 4));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retKey;
	}

	public String encrypt(String key, String value) {
		try {
			char[] cs = "".toCharArray();
			cs[2] ^= 0x2bd1;
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(ho.D(cs, (short) 5126, (byte) 1, (byte) 3)));
			SecretKeySpec skeySpec = genKey(key);
			char[] cs1 = "".toCharArray();
			cs1[16] ^= 0x245b;
			Cipher cipher = Cipher.getInstance(ho.D(cs1, (short) 16935, (byte) 2, (byte) 0));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(value.getBytes());
			return new String(Base64.encode(encrypted));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String decrypt(String key, String encrypted) {
		try {
			char[] cs = "".toCharArray();
			cs[1] ^= 0xccc;
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(ho.D(cs, (short) 14642, (byte) 1, (byte) 2)));
			SecretKeySpec skeySpec = genKey(key);

			char[] cs1 = "".toCharArray();
			cs1[10] ^= 0x493c;
			Cipher cipher = Cipher.getInstance(ho.D(cs1, (short) 18683, (byte) 5, (byte) 0));
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] original = cipher.doFinal(Base64.decode(encrypted));
			return new String(original);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
