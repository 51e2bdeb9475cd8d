/*
 * Checks X509Parser against a certificate created for the run. The PEM must convert back to an
 * equal certificate. The getters of the PEM-parsing constructor must match the subject fields and
 * the certificate's own issuer, subject, serial and dates. The PEM, whether saved to a temporary
 * file or turned into bytes, must read back equal.
 */
package id.co.midezo.modul.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Certificates;

class X509ParserTest {
	/**
	 * JUnit injects a fresh directory here before the test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void parsesConvertsAndSavesACertificate() throws Exception {
		X509Certificate certificate = new Certificates(
				"CN=Pengguna Contoh, O=Instansi Contoh, OU=Unit Contoh, L=Bandung, ST=Jawa Barat, C=ID, E=pengguna@contoh.id").certificate;
		X509Parser parser = new X509Parser();
		String pem = parser.convertToPem(certificate);
		// Certificate equality compares the encoded forms, so any byte lost in the PEM round trip
		// fails here.
		assertEquals(certificate, parser.pemToX509(pem));

		X509Parser parsed = new X509Parser(pem);
		assertEquals("Pengguna Contoh", parsed.getCn());
		assertEquals("Instansi Contoh", parsed.getO());
		assertEquals("Unit Contoh", parsed.getOu());
		assertEquals("Bandung", parsed.getL());
		assertEquals("Jawa Barat", parsed.getSt());
		assertEquals("ID", parsed.getC());
		assertEquals("pengguna@contoh.id", parsed.getEmail());
		assertEquals(certificate.getIssuerDN().toString(), parsed.getIssuerDN());
		assertEquals(certificate.getSubjectDN().toString(), parsed.getSubjectDN());
		// The serial is expected as BigInteger hex: lowercase, without leading zeros.
		assertEquals(certificate.getSerialNumber().toString(16), parsed.getSerialNumber());
		assertEquals(certificate.getNotBefore(), parsed.getValidityMulai());
		assertEquals(certificate.getNotAfter(), parsed.getValiditySampai());

		String file = dir.resolve("sertifikat.pem").toString();
		parser.saveCertToFile(pem, file);
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals(certificate, parser.readCertFile(in));
		}
		assertEquals(certificate, parser.readCertFile(new ByteArrayInputStream(parser.getByteCert(pem))));
	}
}
