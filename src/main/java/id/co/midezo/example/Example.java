package id.co.midezo.example;

import com.itextpdf.text.DocumentException;

import id.co.midezo.main.EsignClient;
import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.StatusUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.commons.io.IOUtils;

public class Example {

	public static void main(String[] args) throws IOException, GeneralSecurityException, DocumentException {
		char[] cs = "".toCharArray();
		cs[21] ^= 0x6f07;
		String ESIGN_URL = g.W(cs, (short) 17196, true, (byte) 0);
		char[] cs1 = "".toCharArray();
		cs1[16] ^= 0x6697;
		String ESIGN_CLIENT_ID = g.W(cs1, (short) 7312, true, (byte) 5);
		char[] cs2 = "".toCharArray();
		cs2[23] ^= 0x56b9;
		String ESIGN_CLIENT_SECRET = g.W(cs2, (short) 15816, false, (byte) 3);

		char[] cs3 = "".toCharArray();
		cs3[15] ^= 0x2e48;
		String src = g.W(cs3, (short) 20371, true, (byte) 3);
		
		char[] cs4 = "".toCharArray();
		cs4[2] ^= 0x7c1a;
		g.W(cs4, (short) 24922, false, (byte) 2);

		char[] cs5 = "".toCharArray();
		cs5[5] ^= 0x6892;
		String nik = g.W(cs5, (short) 665, false, (byte) 3);

		char[] cs6 = "".toCharArray();
		cs6[6] ^= 0x78cf;
		String passphrase = g.W(cs6, (short) 11502, false, (byte) 2);
		char[] cs7 = "".toCharArray();
		cs7[16] ^= 0x5c2f;
		g.W(cs7, (short) 22564, true, (byte) 4);
		char[] cs8 = "".toCharArray();
		cs8[1] ^= 0x4c53;
		g.W(cs8, (short) 23250, true, (byte) 3);

		EsignClient esignClient = new EsignClient(ESIGN_URL, ESIGN_CLIENT_ID, ESIGN_CLIENT_SECRET);
		// Cek status user
		try {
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
			char[] cs9 = "".toCharArray();
			cs9[11] ^= 0x4d02;
			System.out.println(g.W(cs9, (short) 847, false, (byte) 0));
		}

		// Ambil hash dan id dokumen dari PDF
		SignatureProperties signatureProperties = new SignatureProperties();
		signatureProperties.setVisible(false);

		IDHash ID_hash = null;

		ID_hash = esignClient.getHashFromPdf(IOUtils.toByteArray(new FileInputStream(src)), signatureProperties);
		System.out.println(ID_hash.getHash());
		System.out.println(ID_hash.getId_dokumen());

		// Tanda tangan hash tersebut
		SignedHash signedHash = null;

		try {
			Object res = esignClient.signHash(passphrase, nik, null, ID_hash.getHash());
			if (res instanceof SignedHash) {
				signedHash = (SignedHash) res;
				System.out.println(signedHash.getMessage());
				System.out.println(signedHash.getSignature());
				System.out.println(signedHash.getWaktu());
			} else {
				char[] cs9 = "".toCharArray();
				cs9[11] ^= 0x3195;
				System.out.println(g.W(cs9, (short) 1202, false, (byte) 3));
				APIError error = (APIError) res;
				System.out.println(error.getError());
			}
		} catch (IOException e) {
			e.printStackTrace();
			char[] cs9 = "".toCharArray();
			cs9[3] ^= 0x2ccd;
			System.out.println(g.W(cs9, (short) 16723, true, (byte) 4));
		}

	}
}
