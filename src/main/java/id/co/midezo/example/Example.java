/*
 * Walks a client through the signing flow against a local service: check a user's status, take the
 * hash and document id from a PDF, then sign that hash. Each service call returns Object, either
 * the expected DTO or an APIError, and the code branches on the type. Connection errors on the two
 * service calls are printed and the flow goes on, while PDF hashing errors end main.
 */
package id.co.midezo.example;

import com.itextpdf.text.DocumentException;

import id.co.midezo.main.EsignClient;
import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.StatusUser;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.commons.io.FileUtils;

public class Example {

	public static void main(String[] args) throws IOException, GeneralSecurityException, DocumentException {
		String ESIGN_URL = "http://localhost:8090/";
		String ESIGN_CLIENT_ID = "esign-client-demo";
		String ESIGN_CLIENT_SECRET = "esign-client-demo-secret";

		String src = "src/test/resources/sample.pdf";
		

		String nik = "1234567890123456";

		String passphrase = "rahasia123";

		EsignClient esignClient = new EsignClient(ESIGN_URL, ESIGN_CLIENT_ID, ESIGN_CLIENT_SECRET);
		// Cek status user
		try {
			// The else branch below casts to APIError, so any other result type would throw
			// ClassCastException.
			Object res = esignClient.cekStatusUser(nik);
			if (res instanceof StatusUser) {
				StatusUser user = (StatusUser) res;
				System.out.println(user.getStatus());
			} else {
				APIError error = (APIError) res;
				System.out.println(error.getStatus_code());
				System.out.println(error.getError());
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("error koneksi");
		}

		// Ambil hash dan id dokumen dari PDF
		SignatureProperties signatureProperties = new SignatureProperties();
		// The signature is set to not visible before hashing, so the hash is taken from the PDF
		// prepared with these properties.
		signatureProperties.setVisible(false);

		// This call has no try block, so IO, security and document exceptions propagate out of
		// main.
		IDHash ID_hash = esignClient.getHashFromPdf(FileUtils.readFileToByteArray(new File(src)), signatureProperties);
		System.out.println(ID_hash.getHash());
		System.out.println(ID_hash.getId_dokumen());

		// Tanda tangan hash tersebut
		SignedHash signedHash = null;

		try {
			// signedHash stays null when the call returns an APIError or throws an IOException.
			Object res = esignClient.signHash(passphrase, nik, null, ID_hash.getHash());
			if (res instanceof SignedHash) {
				signedHash = (SignedHash) res;
				System.out.println(signedHash.getMessage());
				System.out.println(signedHash.getSignature());
				System.out.println(signedHash.getWaktu());
			} else {
				System.out.println("sign hash error");
				APIError error = (APIError) res;
				System.out.println(error.getError());
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("error koneksi");
		}

	}
}
