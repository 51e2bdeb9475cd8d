/*
 * Encrypts and decrypts strings with AES-256 in CBC mode with PKCS5 padding, returning Base64
 * ciphertext. encrypt and decrypt each turn the caller's key string into an AES key through genKey
 * and use the same fixed IV, so a value decrypts only with the same key string. fixKeyLength
 * raises the JCE key-length limit through reflection so that 256-bit keys can be used. Every
 * failure is rethrown as a RuntimeException.
 */
package id.co.midezo.crypto;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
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

	/**
	 * These key fields are null when the matching system property is not set; encrypt and decrypt
	 * do not read them and use the key string passed by the caller.
	 */
	public static String master_key ;
	public static String initVector;
	public static String master_key_pass ;

	// kunci diisi dari system property (-Design.aes.master.key, -Design.aes.master.key.pass), tidak disimpan di kode
	static {
		master_key = System.getProperty("esign.aes.master.key");
		// This is 16 bytes in UTF-8, one AES block; CBC needs an IV of exactly that length, and
		// any other length makes cipher.init throw.
		initVector = "esign-aes-iv-016";
		master_key_pass = System.getProperty("esign.aes.master.key.pass");
	}

	// Lifts the allowed key length through reflection when 256-bit keys are not permitted
	@PostConstruct
	private void fixKeyLength() {
		String errorString = "Failed manually overriding key-length permissions.";
		int newMaxKeyLength;
		try {
			newMaxKeyLength = Cipher.getMaxAllowedKeyLength("AES");
			// The reflective override is skipped when the policy already allows 256-bit AES.
			if (newMaxKeyLength < 256) {
				Class c = Class.forName("javax.crypto.CryptoAllPermissionCollection"); //$NON-NLS-1$
				Constructor con = c.getDeclaredConstructor();
				con.setAccessible(true);
				Object allPermissionCollection = con.newInstance();
				Field f = c.getDeclaredField("all_allowed");
				f.setAccessible(true);
				f.setBoolean(allPermissionCollection, true);
	
				c = Class.forName("javax.crypto.CryptoPermissions");
				con = c.getDeclaredConstructor();
				con.setAccessible(true);
				Object allPermissions = con.newInstance();
				f = c.getDeclaredField("perms");
				f.setAccessible(true);
				@SuppressWarnings(value = "unchecked")
				Map map = (Map) f.get(allPermissions);
				map.put("*", allPermissionCollection);
	
				// and finally inject the permissions into a static field
				c = Class.forName("javax.crypto.JceSecurityManager");
				f = c.getDeclaredField("defaultPolicy");
				f.setAccessible(true);
				Field mf = Field.class.getDeclaredField("modifiers");
				mf.setAccessible(true);
				mf.setInt(f, f.getModifiers() & ~Modifier.FINAL);
				f.set(null, allPermissions);
				// The limit is read again so the check below fails if the injection had no effect.
				newMaxKeyLength = Cipher.getMaxAllowedKeyLength("AES");
			}
		} catch (Exception e) {
			throw new RuntimeException(errorString, e);
		}
		if (newMaxKeyLength < 256)
			throw new RuntimeException(errorString);
	}

	/**
	 * Seeding SHA1PRNG before it produces output makes its output depend only on the seed, so the
	 * same input string gives the same 256-bit key each call, which decrypt relies on; a null
	 * input throws from getBytes.
	 */
	public SecretKeySpec genKey(String input) {
		byte[] skey = input.getBytes(StandardCharsets.UTF_8);
		SecretKeySpec retKey = null;
		try {
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			sr.setSeed(skey);
			kgen.init(256, sr);
			SecretKey kunci = kgen.generateKey();
			byte[] key = kunci.getEncoded();
			retKey = new SecretKeySpec(key, "AES");
		} catch (Exception e) {
			throw new RuntimeException("Failed generating the AES key.", e);
		}
		return retKey;
	}

	public String encrypt(String key, String value) {
		try {
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
			SecretKeySpec skeySpec = genKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			// With PKCS5 padding the ciphertext is the input length rounded up to the next
			// multiple of 16: 5 bytes give 16, and 16 bytes give 32, or 44 Base64 characters.
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			return new String(Base64.encode(encrypted));
		} catch (Exception ex) {
			throw new RuntimeException("Failed encrypting the value.", ex);
		}
	}

	public String decrypt(String key, String encrypted) {
		try {
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
			SecretKeySpec skeySpec = genKey(key);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// A wrong key or altered ciphertext usually fails the padding check here and is
			// wrapped in the RuntimeException below.
			byte[] original = cipher.doFinal(Base64.decode(encrypted));
			return new String(original, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			throw new RuntimeException("Failed decrypting the value.", ex);
		}
	}

}
