/*
 * Drives EsignClient against the service at StandIn.URL: the three signing steps, login failure,
 * proxy use, HTTPS host checking, registration and account changes, and reading signatures back
 * through EsignRestClient. Signing first hashes the PDF into a saved working copy, then has the
 * service sign that hash for a NIK and passphrase, and finally bundles the signed hash into the
 * copy. The id_dokumen from the first step ties the files in the pdf and signed folders under the
 * root path together. Several tests register their own NIKs, so changes such as revocation leave
 * the shared user untouched.
 */
package id.co.midezo.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.StandIn.NIK;
import static support.StandIn.PASSPHRASE;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.service.EsignRestClient;
import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.EsignSingleton;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.StatusRegistrasi;
import id.co.midezo.service.dto.StatusUser;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Certificates;
import support.StandIn;

class EsignClientTest {
	@TempDir
	Path dir;

	@Test
	void signsInThreeStepsUnderTheRootPath() throws Exception {
		EsignClient client = StandIn.client();
		// The root path decides where the pdf and signed subfolders are made; pointing it at the
		// temporary folder keeps each test's files apart.
		client.setRootPath(dir.toString());
		SignatureProperties invisible = new SignatureProperties();
		invisible.setVisible(false);

		IDHash idHash = client.getHashFromPdf(Files.readAllBytes(Paths.get("src/test/resources/sample.pdf")), invisible);
		// The hash decodes to 32 bytes, the size of a SHA-256 digest.
		assertEquals(32, Base64.getDecoder().decode(idHash.getHash()).length);
		// The working copy is named after the document id plus .pdf, matching
		// FileService.writeFileTo, whose file name without .pdf is that id.
		assertTrue(dir.resolve("pdf").resolve(idHash.getId_dokumen() + ".pdf").toFile().exists());

		// signHash returns Object: a SignedHash on success, while other tests get an APIError back
		// from it.
		SignedHash signedHash = (SignedHash) client.signHash(PASSPHRASE, NIK, null, idHash.getHash());
		File signed = client.bundlePdf(idHash, signedHash);
		// The bundled file keeps the document id's name but sits in the signed folder.
		assertEquals(dir.resolve("signed").resolve(idHash.getId_dokumen() + ".pdf").toFile(), signed);
		assertEquals("DOCUMENT VALID !!!", client.verify(signed).getSUMMARY());
	}

	@Test
	void aClientWithWrongCredentialsGetsNoToken() throws Exception {
		// A wrong secret gives an APIError with 401 rather than an exception, on the first call
		// that needs a token.
		EsignClient client = new EsignClient(StandIn.URL, "esign-client-demo", "rahasia-salah");
		APIError error = (APIError) client.cekStatusUser(NIK);
		assertEquals(401, error.getStatus_code());
	}

	@Test
	void behindAProxyTheClientStillGetsItsToken() throws Exception {
		EsignClient client = StandIn.client();
		// The proxy is the service's own host and port. The proxy flag lives on the shared
		// EsignSingleton, so finally switches it off to keep later tests on a direct connection.
		client.setProxy("localhost", String.valueOf(URI.create(StandIn.URL).getPort()));
		try {
			assertEquals("ISSUE", ((StatusUser) client.cekStatusUser(NIK)).getStatus());
		} finally {
			EsignSingleton.getInstance().setProxy(false);
		}
	}

	/** Server HTTPS yang sertifikatnya (dipercaya lewat /truststore.jks) menamai host lain, bukan localhost. */
	@Test
	void overHttpsNothingIsSentToAHostTheCertificateDoesNotName() throws Exception {
		// The server's certificate names another host; it is stored in truststore.jks so the
		// client trusts the certificate itself, leaving only the host name mismatch to fail.
		Certificates other = new Certificates("CN=esign.contoh");
		char[] password = "changeit".toCharArray();
		KeyStore trusted = KeyStore.getInstance("JKS");
		trusted.load(null, null);
		trusted.setCertificateEntry("esign", other.certificate);
		// The truststore is written where the test classes load from, so it resolves as the
		// /truststore.jks resource; finally deletes it so other tests never see it.
		Path truststore = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("truststore.jks");
		try (OutputStream out = Files.newOutputStream(truststore)) {
			trusted.store(out, password);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("esign", other.keys.getPrivate(), password, new Certificate[] { other.certificate });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		// Port 0 lets the system choose a free port, read back through getAddress for the client's
		// URL.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		AtomicInteger requests = new AtomicInteger();
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// Any request that got through would be counted and answered 401; the test needs the
			// count to stay 0.
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		server.start();
		try {
			EsignClient client = new EsignClient("https://localhost:" + server.getAddress().getPort() + "/", "esign-client-demo", "esign-client-demo-secret");
			// The host check fails during the TLS handshake, before any HTTP request is sent, so
			// the handler never runs.
			assertThrows(SSLPeerUnverifiedException.class, () -> client.cekStatusUser(NIK));
			assertEquals(0, requests.get());
		} finally {
			server.stop(0);
			Files.delete(truststore);
		}
	}

	/**
	 * Base64 of 32 zero bytes, a hash of the right length for signing without a real document.
	 */
	static final String HASH = Base64.getEncoder().encodeToString(new byte[32]);

	/** Registrasi lewat library, dengan passphrase. */
	Object register(EsignClient client, String nik) throws Exception {
		// Both files are rewritten at the same paths on each call, so registering twice in one
		// test overwrites them.
		File ktp = Files.write(dir.resolve("ktp.jpg"), new byte[] { 1 }).toFile();
		File ttd = Files.write(dir.resolve("ttd.png"), new byte[] { 2 }).toFile();
		// Giving the passphrase here lets the user sign with it right away; the nulls leave the
		// official's details and the last option empty.
		return client.registrasi(nik, "Ani Lestari", "ani@contoh.id", "081200000000", "Surabaya", "Jawa Timur",
				"passphrase-ani", null, null, null, null, ktp, ttd, null);
	}

	@Test
	void aUserRegisteredWithAPassphraseCanSign() throws Exception {
		EsignClient client = StandIn.client();
		assertEquals("ISSUE", ((StatusRegistrasi) register(client, "3578000000000001")).getStatus());
		SignedHash signed = (SignedHash) client.signHash("passphrase-ani", "3578000000000001", null, HASH);
		assertTrue(signed.getSignature().length() > 0);
	}

	@Test
	void updateChangesTheStoredData() throws Exception {
		EsignClient client = StandIn.client();
		register(client, "3578000000000002");
		Map<?, ?> answer = (Map<?, ?>) client.update("3578000000000002", "Ani Wijaya", "ani.wijaya@contoh.id",
				"081299999999", "Malang", "Jawa Timur");
		assertTrue(answer.get("message").toString().contains("Ani Wijaya"));
		// The forget-passphrase message names the email on record, so the new address proves the
		// update was stored.
		assertTrue(((Map<?, ?>) client.forgetPassprahase("3578000000000002")).get("message").toString().contains("ani.wijaya@contoh.id"));
		// An unknown NIK gives an APIError rather than a map.
		assertEquals("User tidak terdaftar", ((APIError) client.update("3578999999999999", "X", "x@contoh.id", null, null, null)).getError());
	}

	@Test
	void aRevokedUserCannotSign() throws Exception {
		EsignClient client = StandIn.client();
		register(client, "3578000000000003");
		client.revoke("3578000000000003");
		assertEquals("REVOKE", ((StatusUser) client.cekStatusUser("3578000000000003")).getStatus());
		// After revoke, the status reads REVOKE and signing with the correct passphrase returns an
		// APIError.
		assertTrue(client.signHash("passphrase-ani", "3578000000000003", null, HASH) instanceof APIError);
	}

	@Test
	void forgetPassphraseNamesWhereTheLinkWent() throws Exception {
		Map<?, ?> answer = (Map<?, ?>) StandIn.client().forgetPassprahase(NIK);
		assertEquals("Link reset passphrase telah dikirim ke email pengguna@contoh.id", answer.get("message"));
	}

	@Test
	void theServiceReadsTheSignaturesOfASignedPdf() throws Exception {
		EsignClient client = StandIn.client();
		client.setRootPath(dir.toString());
		SignatureProperties invisible = new SignatureProperties();
		IDHash idHash = client.getHashFromPdf(Files.readAllBytes(Paths.get("src/test/resources/sample.pdf")), invisible);
		File signed = client.bundlePdf(idHash, (SignedHash) client.signHash(PASSPHRASE, NIK, null, idHash.getHash()));

		// The service reports the field name that getHashFromPdf chose, which ties the signature
		// read back to the one just bundled.
		Map<?, ?> answer = (Map<?, ?>) new EsignRestClient().verify(signed);
		assertEquals(signed.getName(), answer.get("nama_dokumen"));
		assertEquals(1, answer.get("jumlah_signature"));
		Map<?, ?> detail = (Map<?, ?>) ((List<?>) answer.get("details")).get(0);
		assertEquals(idHash.getFieldname(), detail.get("signature_field"));
		assertEquals("Pengguna Contoh", detail.get("signer"));
		assertEquals(true, detail.get("document_integrity"));
	}
}
