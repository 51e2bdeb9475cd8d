/*
 * Checks that AlgAES decrypts only with the key it encrypted with, and that the static master_key
 * stays null without its setting, in which case encrypt fails.
 */
package id.co.midezo.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class AlgAESTest {
	static final String KEY = "kunci-dari-esign.aes.master.key";

	@Test
	void decryptsWithTheSameKeyOnly() {
		AlgAES aes = new AlgAES();
		String encrypted = aes.encrypt(KEY, "passphrase rahasia");
		assertNotEquals("passphrase rahasia", encrypted);
		assertEquals("passphrase rahasia", aes.decrypt(KEY, encrypted));
		// A different key must fail with a RuntimeException instead of returning wrong text.
		assertThrows(RuntimeException.class, () -> aes.decrypt("kunci-lain", encrypted));
	}

	@Test
	void withoutItsSettingThereIsNoMasterKeyAndNothingIsEncrypted() {
		assertNull(AlgAES.master_key);
		// Passing the null master key to encrypt must throw instead of producing ciphertext.
		assertThrows(RuntimeException.class, () -> new AlgAES().encrypt(AlgAES.master_key, "passphrase rahasia"));
	}
}
