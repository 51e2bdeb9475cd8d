package cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.StandIn.NIK;
import static support.StandIn.PASSPHRASE;
import static support.StandIn.cli;
import static support.StandIn.json;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@SuppressWarnings("unchecked")
class VerifikasiTest {
	@TempDir
	static Path dir;
	static String signed;

	@BeforeAll
	static void sign() {
		signed = SignTest.signed(cli("-m", "SIGN", "-f", SignTest.SAMPLE, "-p", PASSPHRASE, "-nik", NIK, "-d", dir.toString()));
	}

	/** VERIFIKASI dengan stubs/ (CA root stand-in) di class path, seperti perintah README. */
	static Map<String, Object> verifyWithStubs(String file) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader original = thread.getContextClassLoader();
		try (URLClassLoader stubs = new URLClassLoader(new URL[] { Paths.get("stubs").toUri().toURL() }, original)) {
			thread.setContextClassLoader(stubs);
			return json(cli("-m", "VERIFIKASI", "-f", file, "-ot", "RAW"));
		} finally {
			thread.setContextClassLoader(original);
		}
	}

	static Map<String, Object> detail(Map<String, Object> result, String part) {
		return (Map<String, Object>) ((List<Map<String, Object>>) result.get("details")).get(0).get(part);
	}

	@Test
	void aSignedDocumentIsValidAndItsSignerCertified() throws Exception {
		Map<String, Object> result = verifyWithStubs(signed);
		assertEquals("DOCUMENT VALID !!!", result.get("summary"));
		assertEquals("Dokumen valid, Sertifikat yang digunakan terpercaya", result.get("notes"));
		assertEquals(1, result.get("jumlah_signature"));
		Map<String, Object> document = detail(result, "signature_document");
		assertEquals(true, document.get("document_integrity"));
		assertEquals(true, document.get("signed_using_tsa"));
		Map<String, Object> signer = detail(result, "info_signer");
		assertEquals(true, signer.get("cert_user_certified"));
		assertEquals("Pengguna Contoh", signer.get("signer_name"));
		assertTrue(signer.get("signer_dn").toString().contains("CN=Pengguna Contoh"));
		assertTrue(signer.get("issuer_dn").toString().contains("CN=Esign Stand-in Root CA"));
		Map<String, Object> tsa = detail(result, "info_tsa");
		assertEquals("Esign Stand-in TSA", tsa.get("name"));
		assertTrue(tsa.get("tsa_cert_validity").toString().contains(" to "));
	}

	@Test
	void withoutTheRootCaTheSignerIsNotCertified() throws Exception {
		Map<String, Object> result = json(cli("-m", "VERIFIKASI", "-f", signed, "-ot", "RAW"));
		assertEquals("DOCUMENT VALID !!!", result.get("summary"));
		assertEquals("Dokumen valid, Sertifikat yang digunakan tidak terpercaya", result.get("notes"));
		assertEquals(false, detail(result, "info_signer").get("cert_user_certified"));
	}

	@Test
	void aChangedByteMakesTheDocumentNotValid() throws Exception {
		byte[] pdf = Files.readAllBytes(Paths.get(signed));
		int at = new String(pdf, StandardCharsets.ISO_8859_1).indexOf("Dokumen contoh");
		pdf[at] = 'd';
		Path changed = dir.resolve("diubah.pdf");
		Files.write(changed, pdf);
		Map<String, Object> result = verifyWithStubs(changed.toString());
		assertEquals("DOCUMENT NOT VALID !!!", result.get("summary"));
		assertEquals("Konten Dokumen mengalami perubahan oleh pihak yang tidak berhak", result.get("notes"));
		assertEquals(false, detail(result, "signature_document").get("document_integrity"));
	}
}
