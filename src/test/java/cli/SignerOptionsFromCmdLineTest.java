package cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SignerOptionsFromCmdLineTest {

	/** Menjalankan program seperti main.Test dan mengembalikan apa yang dicetaknya. */
	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.Test.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void modeChoosesTheJobAndAnUnknownModeListsTheModes() {
		assertTrue(run().startsWith("Pilih Mode : [CEK_STATUS_USER, REGISTRASI, VERIFIKASI, SIGN]"));
		assertTrue(run("-m", "bukan-mode").contains("usage: cli-random"));
		String verified = run("-m", "verifikasi", "-f", "src/test/resources/sample.pdf", "-ot", "RAW");
		assertTrue(verified.contains("\"nama_dokumen\":\"sample.pdf\",\"jumlah_signature\":0"), verified);
	}

	@Test
	void missingArgumentsPrintTheirApiError() {
		assertTrue(run("-m", "VERIFIKASI", "-ot", "RAW").contains("{\"error\":\"Path File tidak Valid\",\"status_code\":400}"));
		assertTrue(run("-m", "CEK_STATUS_USER", "-ot", "RAW").contains("{\"error\":\"Silahkan masukkan NIK\",\"status_code\":400}"));
	}
}
