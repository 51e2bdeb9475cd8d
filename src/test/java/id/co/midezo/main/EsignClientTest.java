package id.co.midezo.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.StandIn.NIK;
import static support.StandIn.PASSPHRASE;

import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.StandIn;

class EsignClientTest {
	@TempDir
	Path dir;

	@Test
	void signsInThreeStepsUnderTheRootPath() throws Exception {
		EsignClient client = StandIn.client();
		client.setRootPath(dir.toString());
		SignatureProperties invisible = new SignatureProperties();
		invisible.setVisible(false);

		IDHash idHash = client.getHashFromPdf(Files.readAllBytes(Paths.get("src/test/resources/sample.pdf")), invisible);
		assertEquals(32, Base64.getDecoder().decode(idHash.getHash()).length);
		assertTrue(dir.resolve("pdf").resolve(idHash.getId_dokumen() + ".pdf").toFile().exists());

		SignedHash signedHash = (SignedHash) client.signHash(PASSPHRASE, NIK, null, idHash.getHash());
		File signed = client.bundlePdf(idHash, signedHash);
		assertEquals(dir.resolve("signed").resolve(idHash.getId_dokumen() + ".pdf").toFile(), signed);
		assertEquals("DOCUMENT VALID !!!", client.verify(signed).getSUMMARY());
	}

	@Test
	void aClientWithWrongCredentialsGetsNoToken() throws Exception {
		EsignClient client = new EsignClient(StandIn.URL, "esign-client-demo", "rahasia-salah");
		APIError error = (APIError) client.cekStatusUser(NIK);
		assertEquals(401, error.getStatus_code());
	}
}
