package id.co.midezo.main;

import com.itextpdf.text.DocumentException;

import id.co.midezo.modul.pdf.PDFSecurity;
import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.service.EsignRestClient;
import id.co.midezo.service.dto.EsignSingleton;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.VerificationResult;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class EsignClient {

	private EsignSingleton esignSingleton = EsignSingleton.getInstance();
	private EsignRestClient esignRestClient;
	private PDFSecurity pdfSecurity;

	/**
	 * Constructor untuk mengisi environment variable eSign Server
	 * 
	 * @param esignURL
	 * @param esignClientID
	 * @param esignClientSecret
	 */
	public EsignClient(String esignURL, String esignClientID, String esignClientSecret) {

		esignSingleton.setESIGN_URL(esignURL);
		esignSingleton.setESIGN_CLIENT_ID(esignClientID);
		esignSingleton.setESIGN_CLIENT_SECRET(esignClientSecret);
		esignRestClient = new EsignRestClient();
		pdfSecurity = new PDFSecurity();
	}

	/**
	 * Constructor untuk mengisi environment variable eSign Server dan menentukan
	 * lokasi certificate file
	 *
	 * @param esignURL
	 * @param esignClientID
	 * @param esignClientSecret
	 * @param path
	 */
	public EsignClient(String esignURL, String esignClientID, String esignClientSecret, String path) {

		esignSingleton.setESIGN_URL(esignURL);
		esignSingleton.setESIGN_CLIENT_ID(esignClientID);
		esignSingleton.setESIGN_CLIENT_SECRET(esignClientSecret);
		esignRestClient = new EsignRestClient();
		pdfSecurity = new PDFSecurity(path);
	}

	/**
	 * Function untuk set proxy
	 *
	 * @param proxyHost
	 * @param proxyPort
	 */
	public void setProxy(String proxyHost, String proxyPort) {

		esignSingleton.setProxyHost(proxyHost);
		esignSingleton.setProxyPort(proxyPort);
		esignSingleton.setProxy(true);
	}

	/**
	 * Function untuk set lokasi certificate path
	 *
	 * @param path
	 */

	public void setRootPath(String path) {

		esignSingleton.setPath(path);
	}

	/**
	 * Function untuk mengecek apakah user sudah teregistrasi atau belum
	 *
	 * @param nik
	 * @return JSON Object
	 * @throws IOException
	 */
	public Object cekStatusUser(String nik) throws IOException {

		return esignRestClient.cekStatusUser(nik);
	}

	/**
	 * Function untuk melakukan sign hash
	 *
	 * @param passphrase
	 * @param nik
	 * @param subscriber
	 * @param hash
	 * @return JSON Object
	 * @throws IOException
	 */
	public Object signHash(String passphrase, String nik, String subscriber, String hash) throws IOException {

		return esignRestClient.getSignedHash(passphrase, nik, subscriber, hash);
	}

	/**
	 * Function untuk melakukan registrasi user
	 *
	 * @param nik
	 * @param name
	 * @param email
	 * @param phoneNumber
	 * @param cityLocality
	 * @param provinceState
	 * @param passphrase
	 * @param NIP
	 * @param jabatan
	 * @param unitKerja
	 * @param OIDInstansi
	 * @param ktp
	 * @param imageTTD
	 * @param suratRekomendasi
	 * @return JSON
	 * @throws IOException
	 */
	public Object registrasi(String nik, String name, String email, String phoneNumber, String cityLocality,
			String provinceState, String passphrase, String NIP, String jabatan, String unitKerja, String OIDInstansi,
			File ktp, File imageTTD, File suratRekomendasi) throws IOException {

		return esignRestClient.registrasi(nik, name, email, phoneNumber, cityLocality, provinceState, passphrase, NIP,
				jabatan, unitKerja, OIDInstansi, ktp, imageTTD, suratRekomendasi);
	}

	/**
	 * Function untuk melakukan update data user
	 *
	 * @param nik
	 * @param name
	 * @param email
	 * @param phoneNumber
	 * @param cityLocality
	 * @param provinceState
	 * @return JSON Object
	 * @throws IOException
	 */
	public Object update(String nik, String name, String email, String phoneNumber, String cityLocality,
			String provinceState) throws IOException {

		return esignRestClient.update(nik, name, email, phoneNumber, cityLocality, provinceState);
	}

	/**
	 * Function untuk melakukan revoke user
	 *
	 * @param nik
	 * @return JSON Object
	 * @throws IOException
	 */
	public Object revoke(String nik) throws IOException {

		return esignRestClient.revoke(nik);
	}

	/**
	 * function untuk reset Passphrase
	 *
	 * @param nik
	 * @return
	 * @throws IOException
	 */
	public Object forgetPassprahase(String nik) throws IOException {

		return esignRestClient.forgetPassphrase(nik);
	}

	/**
	 * function untuk verify sign
	 *
	 * @param signed_file
	 * @return
	 * @throws IOException
	 */
	public VerificationResult verify(File signed_file) throws IOException {

		return pdfSecurity.verification(signed_file);
	}

	/**
	 * Function untuk mendapatkan hash dari pdf
	 *
	 * @param from
	 * @param signatureProperties
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws DocumentException
	 */
	public IDHash getHashFromPdf(byte[] from, SignatureProperties signatureProperties)
			throws IOException, GeneralSecurityException, DocumentException {

		return pdfSecurity.getHashFromPDF(from, signatureProperties);
	}

	/*
	 * Function untuk melakukan embedded signature to pdf
	 */
	public File bundlePdf(IDHash ID_hash, SignedHash signedHash)
			throws IOException, DocumentException, GeneralSecurityException {
		return pdfSecurity.bundlePdf( ID_hash, signedHash);
	}

}
