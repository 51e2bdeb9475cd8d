/*
 * Runs REGISTRASI through the cli and json helpers from support.StandIn, then checks each outcome
 * with a CEK_STATUS_USER lookup on the same NIK. Each test gets fresh KTP and signature image
 * files in its own temporary folder. The refusal test shows that a rejected request leaves the NIK
 * unregistered.
 */
package cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static support.StandIn.cli;
import static support.StandIn.json;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistrasiTest {
	@TempDir
	Path dir;
	String ktp;
	String ttd;

	@BeforeEach
	void files() throws Exception {
		// Three arbitrary bytes serve as the image content; these tests depend on the file
		// existing at a path with an image extension, not on the picture itself.
		ktp = Files.write(dir.resolve("ktp.jpg"), new byte[] { 1, 2, 3 }).toString();
		ttd = Files.write(dir.resolve("ttd.png"), new byte[] { 4, 5, 6 }).toString();
	}

	/**
	 * Builds the fixed REGISTRASI arguments with RAW output for one NIK. Options for an official,
	 * such as NIP, position, unit and recommendation letter, are appended after them through
	 * SignTest.concat.
	 */
	String[] registrasi(String nik, String... more) {
		return SignTest.concat(new String[] { "-m", "REGISTRASI", "-ot", "RAW", "-nik", nik, "-n", "Budi Santoso", "-e",
				"budi@contoh.id", "-telp", "081234567890", "-k", "Bandung", "-prov", "Jawa Barat", "-ktp", ktp, "-v", ttd }, more);
	}

	String status(String nik) throws Exception {
		return (String) json(cli("-m", "CEK_STATUS_USER", "-nik", nik, "-ot", "RAW")).get("status");
	}

	@Test
	void registersAUserOrAnOfficial() throws Exception {
		assertEquals("ISSUE", json(cli(registrasi("3273000000000001"))).get("status"));
		assertEquals("ISSUE", status("3273000000000001"));

		String surat = Files.copy(Paths.get(SignTest.SAMPLE), dir.resolve("surat.pdf")).toString();
		assertEquals("ISSUE", json(cli(registrasi("3273000000000002", "-nip", "198701012010011001", "-jabatan", "Kepala",
				"-unit", "Dinas Kominfo", "-rekomendasi", surat))).get("status"));
		assertEquals("ISSUE", status("3273000000000002"));
	}

	@Test
	void refusalsArePrintedAsApiErrors() throws Exception {
		assertEquals(Map.of("error", "File tidak-ada.pdf tidak dapat ditemukan", "status_code", 400),
				json(cli(registrasi("3273000000000003", "-rekomendasi", "tidak-ada.pdf"))));
		assertEquals("NIK sudah terdaftar", json(cli(registrasi(support.StandIn.NIK))).get("error"));
		// Pointing ktp at the sample PDF gives a KTP of the wrong kind, which the command refuses,
		// so the status lookup afterwards still finds NOT_REGISTERED.
		ktp = SignTest.SAMPLE;
		assertEquals(Map.of("error", "KTP diupload dalam bentuk image (png or jpg)", "status_code", 400),
				json(cli(registrasi("3273000000000003"))));
		assertEquals("NOT_REGISTERED", status("3273000000000003"));
	}
}
