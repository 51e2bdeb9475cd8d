package id.co.midezo.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class AlgAESTest {

	@Test
	void decryptsWithTheSameKeyOnly() {
		AlgAES aes = new AlgAES();
		String encrypted = aes.encrypt(AlgAES.master_key, "passphrase rahasia");
		assertNotEquals("passphrase rahasia", encrypted);
		assertEquals("passphrase rahasia", aes.decrypt(AlgAES.master_key, encrypted));
		assertNotEquals("passphrase rahasia", aes.decrypt(AlgAES.master_key_pass, encrypted));
	}
}
