/*
 * Checks CMSVerify on CMS signatures built here with Bouncy Castle from a self-signed certificate,
 * in enveloped form (content inside) and detached form (content in a separate file). Verification
 * returns a message string, and the enveloped case also writes the content out to a file whose
 * name depends on the signature file's extension. Changing the content must turn the result into
 * the changed message.
 */
package id.co.midezo.modul.cms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Certificates;

class CMSVerifyTest {
	static final String VERIFIED = "Tanda tangan valid, dokumen tidak berubah";
	static final String CHANGED = "Dokumen telah berubah setelah ditandatangani";
	static final byte[] CONTENT = "Isi dokumen yang ditandatangani".getBytes(StandardCharsets.UTF_8);

	@TempDir
	Path dir;

	/**
	 * encapsulate true puts CONTENT inside the signed data, false leaves it out for the detached
	 * test; the signer's certificate is added so it travels inside the structure.
	 */
	static byte[] sign(boolean encapsulate) throws Exception {
		Certificates signer = new Certificates("CN=Penanda Tangan, O=Contoh, C=ID");
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.keys.getPrivate()), signer.certificate));
		generator.addCertificates(new JcaCertStore(Arrays.asList(signer.certificate)));
		return generator.generate(new CMSProcessableByteArray(CONTENT), encapsulate).getEncoded();
	}

	@Test
	void anEnvelopedSignatureGivesBackItsContentAndSigner() throws Exception {
		byte[] p7m = sign(true);
		Path file = Files.write(dir.resolve("dokumen.txt.p7m"), p7m);
		CMSVerify verify = new CMSVerify(file.toString());
		assertEquals(VERIFIED, verify.verifyEnvelopedSignature());
		// For a .p7m file the content goes next to it under the name without .p7m: dokumen.txt.p7m
		// gives dokumen.txt.
		assertEquals("Isi dokumen yang ditandatangani", Files.readString(dir.resolve("dokumen.txt")));
		assertEquals("Penanda Tangan", verify.getSubject());
		// The certificate is self-signed, so subject and issuer names are the same.
		assertEquals("Penanda Tangan", verify.getIssuer());
		assertNotNull(verify.getValidFrom());
		assertTrue(verify.getValidUntil().after(verify.getValidFrom()));
		assertTrue(verify.isFileIntegrity());

		// Encapsulated content is stored as plain bytes, so the ISO-8859-1 index is its byte
		// offset; changing its first letter keeps the structure parseable while the digest no
		// longer matches.
		int at = new String(p7m, StandardCharsets.ISO_8859_1).indexOf("Isi dokumen");
		p7m[at] = 'i';
		Files.write(file, p7m);
		assertEquals(CHANGED, new CMSVerify(file.toString()).verifyEnvelopedSignature());
	}

	@Test
	void anEnvelopedSignatureNotNamedP7mIsKeptBesideItsContent() throws Exception {
		byte[] p7s = sign(true);
		Path file = Files.write(dir.resolve("dokumen.p7s"), p7s);
		assertEquals(VERIFIED, new CMSVerify(file.toString()).verifyEnvelopedSignature());
		// The .p7s file itself stays unchanged, while its content is written under the same name
		// plus .content.
		assertArrayEquals(p7s, Files.readAllBytes(file));
		assertArrayEquals(CONTENT, Files.readAllBytes(dir.resolve("dokumen.p7s.content")));
	}

	@Test
	void aDetachedSignatureIsCheckedAgainstItsData() throws Exception {
		Path signature = Files.write(dir.resolve("dokumen.p7s"), sign(false));
		Path data = Files.write(dir.resolve("dokumen.txt"), CONTENT);
		assertEquals(VERIFIED, new CMSVerify(signature.toString(), data.toString()).verifyDetachedSignature());

		// Rewriting the data file with other text must give the changed message for the same
		// detached signature.
		Files.writeString(data, "Isi dokumen yang diubah");
		assertEquals(CHANGED, new CMSVerify(signature.toString(), data.toString()).verifyDetachedSignature());
	}
}
