/*
 * Checks VERIFIKASI on a PDF signed once for the whole class, on a copy with one byte changed, and
 * on a PDF signed here with an expired certificate, and checks that EsignClient.verify rejects a
 * non-PDF. Whether the signer counts as certified depends on finding esign-root-ca.pem through the
 * thread's context class loader, so verifyWith puts a chosen folder on it for one call and
 * restores the previous loader afterwards. The summary and notes separate document integrity from
 * trust in the certificate.
 */
package cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.StandIn.NIK;
import static support.StandIn.PASSPHRASE;
import static support.StandIn.cli;
import static support.StandIn.json;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Certificates;
import support.StandIn;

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
		return verifyWith(Paths.get("stubs"), file);
	}

	/** VERIFIKASI dengan folder berisi esign-root-ca.pem di class path. */
	static Map<String, Object> verifyWith(Path caFolder, String file) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader original = thread.getContextClassLoader();
		// The new loader delegates to the original, so other resources still resolve;
		// try-with-resources closes it, and finally restores the original loader even when the
		// command throws, so the CA folder never leaks into other tests.
		try (URLClassLoader stubs = new URLClassLoader(new URL[] { caFolder.toUri().toURL() }, original)) {
			thread.setContextClassLoader(stubs);
			return json(cli("-m", "VERIFIKASI", "-f", file, "-ot", "RAW"));
		} finally {
			thread.setContextClassLoader(original);
		}
	}

	static Map<String, Object> detail(Map<String, Object> result, String part) {
		// Only the first signature's entry is read, which is enough for documents holding one
		// signature.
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
		// No folder is added to the context class loader here, so the root certificate is not
		// found: integrity still holds, but the notes report the certificate as not trusted.
		Map<String, Object> result = json(cli("-m", "VERIFIKASI", "-f", signed, "-ot", "RAW"));
		assertEquals("DOCUMENT VALID !!!", result.get("summary"));
		assertEquals("Dokumen valid, Sertifikat yang digunakan tidak terpercaya", result.get("notes"));
		assertEquals(false, detail(result, "info_signer").get("cert_user_certified"));
	}

	@Test
	void aChangedByteMakesTheDocumentNotValid() throws Exception {
		byte[] pdf = Files.readAllBytes(Paths.get(signed));
		// ISO-8859-1 maps each byte to one char, so the string index is the byte offset of that
		// text in the file. Lowering its first letter changes signed content without touching the
		// signature bytes.
		int at = new String(pdf, StandardCharsets.ISO_8859_1).indexOf("Dokumen contoh");
		pdf[at] = 'd';
		Path changed = dir.resolve("diubah.pdf");
		Files.write(changed, pdf);
		Map<String, Object> result = verifyWithStubs(changed.toString());
		assertEquals("DOCUMENT NOT VALID !!!", result.get("summary"));
		assertEquals("Konten Dokumen mengalami perubahan oleh pihak yang tidak berhak", result.get("notes"));
		assertEquals(false, detail(result, "signature_document").get("document_integrity"));
	}

	@Test
	void aFileThatIsNoPdfIsRefusedWithItsIOException() throws Exception {
		File notPdf = Files.writeString(dir.resolve("rusak.pdf"), "bukan pdf").toFile();
		// Called on the client directly, since the command prints errors as JSON; here the
		// IOException from reading the file reaches the caller.
		assertThrows(IOException.class, () -> StandIn.client().verify(notPdf));
	}

	/** @return sertifikat subject dari issuer, berlaku dua hari sampai notAfter */
	static X509Certificate issue(Certificates issuer, Certificates subject, long notAfter, boolean unknownCriticalExtension) throws Exception {
		// The serial number is notAfter itself, so the two certificates in one test get different
		// serials. Validity starts 172,800,000 ms (two days) before notAfter.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer.certificate, BigInteger.valueOf(notAfter),
				new Date(notAfter - 172_800_000L), new Date(notAfter), subject.certificate.getSubjectX500Principal(), subject.keys.getPublic());
		if (unknownCriticalExtension) {
			// The extension is marked critical and holds only a NULL value.
			builder.addExtension(new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.2"), true, DERNull.INSTANCE);
		}
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.keys.getPrivate())));
	}

	@Test
	void anExpiredSignerIsNotCertifiedThoughTheCaAboveItOnlyHasAnUnsupportedCriticalExtension() throws Exception {
		Certificates root = new Certificates("CN=Root Contoh");
		Certificates ca = new Certificates("CN=CA Contoh");
		Certificates signer = new Certificates("CN=Penanda Kedaluwarsa");
		long now = System.currentTimeMillis();
		// The signer's certificate ended one day ago (now minus 86,400,000 ms), while the CA's
		// certificate runs one more day and carries the critical extension; the chain lists the
		// signer first, then its issuer.
		Certificate[] chain = { issue(ca, signer, now - 86_400_000L, false), issue(root, ca, now + 86_400_000L, true) };
		Path caFolder = Files.createDirectories(dir.resolve("ca"));
		// The root is written as the DER bytes from getEncoded, under the file name the verifier
		// looks up, in a folder of its own.
		Files.write(caFolder.resolve("esign-root-ca.pem"), root.certificate.getEncoded());

		File signedByExpired = dir.resolve("kedaluwarsa.pdf").toFile();
		// '\0' keeps the source PDF's version; no visible signature rectangle is set, so the
		// signature is invisible.
		PdfStamper stamper = PdfStamper.createSignature(new PdfReader(SignTest.SAMPLE), new FileOutputStream(signedByExpired), '\0');
		// Signs with the signer's private key and the two-certificate chain, with no CRL, OCSP or
		// timestamp; an estimated size of 0 lets iText choose its default.
		MakeSignature.signDetached(stamper.getSignatureAppearance(), new BouncyCastleDigest(),
				new PrivateKeySignature(signer.keys.getPrivate(), "SHA-256", null), chain, null, null, null, 0, MakeSignature.CryptoStandard.CMS);
		Map<String, Object> result = verifyWith(caFolder, signedByExpired.getPath());
		assertEquals(true, detail(result, "signature_document").get("document_integrity"));
		// Integrity holds because no byte was changed, yet the expired signer is not certified
		// even with the root on the class path.
		assertEquals(false, detail(result, "info_signer").get("cert_user_certified"));
	}
}
