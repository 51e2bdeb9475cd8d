package Service;

import com.itextpdf.text.DocumentException;

import config.Constants;

import id.co.midezo.main.EsignClient;
import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.modul.pdf.enums.Halaman;
import id.co.midezo.modul.pdf.enums.Tampilan;
import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

import util.QRGenerator;

/**
 * Wraps the eSign client for verifying and signing PDFs. In sign, every failure comes back as an
 * APIError with status 400 and is not thrown.
 */
public class SignAPI {
	String ESIGN_URL = Constants.ESIGN_URL;
	String ESIGN_CLIENT_ID = Constants.ESIGN_CLIENT_ID;
	String ESIGN_CLIENT_SECRET = Constants.ESIGN_CLIENT_SECRET;
	private EsignClient esignClient;
	private String contentTypePDF = "pdf";
	private List<String> imageContentTypes = Arrays.asList("png", "jpg", "jpeg");
	private QRGenerator qrGenerator;

	/**
	 * Digunakan untuk memverifikasi apakah dokumen terdapat tandatangan
	 *
	 * @param file Path file yang akan diverifikasi
	 *
	 * @return VerificationResult
	 * @throws IOException
	 *
	 */
	public Object verify(String file) throws IOException {
		// A new client is built on every call and replaces the one left by an earlier verify or
		// sign.
		esignClient = new EsignClient(ESIGN_URL, ESIGN_CLIENT_ID, ESIGN_CLIENT_SECRET);
		return esignClient.verify(new File(file));
	}

	/**
	 * Digunakan untuk bertandatangan secara elektronik pada dokumen berekstensi
	 * PDF
	 *
	 * @param file                 Dokumen yang akan ditandatangani
	 * @param passphrase           Kata sandi pengguna
	 * @param nik                  NIK pengguna
	 * @param id_subscriber        ID Subscriber pengguna
	 * @param halaman              Posisi visualisasi tandatangan
	 * @param tampilan             Jenis visualisasi tandatangan
	 * @param page                 Nomor halaman dokumen yang akan ditandatangani
	 * @param image                Pilihan visualisasi ['TRUE'->image_ttd]; ['FALSE'->QR-Code]
	 * @param linkQR               Alamat tautan yang akan menjadi QR-Code
	 * @param yAxis                Koordinat Y-Axis untuk posisi visualisasi
	 * @param xAxis                Koordinat x-Axis untuk posisi visualisasi
	 * @param width                Ukuran Lebar visualsiasi
	 * @param height               Ukuran Tinggi visualisasi
	 * @param reason               Reason pada Atribut tandatangan
	 * @param location             Location pada Atribut tandatangan
	 * @param text                 Text pada Atribut tandatangan
	 * @param imageTTD             Gambar TTD yang akan menjadi visualisasi
	 * @param outputDir 	       Directory untuk menyimpan dokumen hasil signing
	 *
	 * @return File || APIError
	 */
	public Object sign(File file, String passphrase, String nik, String id_subscriber, Tampilan tampilan,
			Halaman halaman, Integer page, boolean image, String linkQR, String yAxis, String xAxis, String width,
			String height, String reason, String location, String text, File imageTTD, String outputDir) {
		qrGenerator = new QRGenerator();
		// A null outputDir selects the constructor without a directory. Any non-null value, even
		// an empty one, goes to the four-argument constructor.
		if (outputDir == null) {
			esignClient = new EsignClient(ESIGN_URL, ESIGN_CLIENT_ID, ESIGN_CLIENT_SECRET);
		} else {
			esignClient = new EsignClient(ESIGN_URL, ESIGN_CLIENT_ID, ESIGN_CLIENT_SECRET, outputDir);
		}
		APIError error = new APIError();
		String id = null;
		// At least one signer id is required. When both are given, id_subscriber wins below.
		if (nik == null && id_subscriber == null) {
			error.setError("Mohon masukkan Id penandatangan");
			error.setStatus_code(400);
			return error;
		}
		// VALIDASI [FORMAT DAN KELENGKAPAN]
		if (!getFileExtension(file.getName()).equals(contentTypePDF)) {
			error.setError("File diupload dalam bentuk PDF");
			error.setStatus_code(400);
			return error;
		}
		// imageTTD is format-checked whenever it is supplied, even if the signature will be
		// invisible or use a QR code.
		if (imageTTD != null && !imageContentTypes.contains(getFileExtension(imageTTD.getName()))) {
			error.setError("Image TTD diupload dalam bentuk image (png or jpg)");
			error.setStatus_code(400);
			return error;
		}

		// VALIDASI PENANDATANGAN
		boolean subscriber = false;
		if (id_subscriber != null) {
			id = id_subscriber;
			subscriber = true;
		} else {
			id = nik;
		}
		if (!file.exists()) {
			error.setError("File tidak dapat ditemukan");
			error.setStatus_code(400);
			return error;
		}

		SignatureProperties signatureProperties = new SignatureProperties();
		File fileImage = null;
		// Calling equals on the constant keeps a null tampilan from throwing. A null tampilan
		// gives an invisible signature.
		if (Tampilan.VISIBLE.equals(tampilan)) {
			signatureProperties.setVisible(true);
			// When image is true, imageTTD must exist. When it is false, a non-empty linkQR is
			// required and is rendered as a QR code.
			if (image) {
				// VALIDASI IMAGE TTD
				if (imageTTD == null || !imageTTD.exists()) {
					error.setError("Image_ttd tidak dapat ditemukan");
					error.setStatus_code(400);
					return error;
				}
				fileImage = imageTTD;
			} else {
				if (linkQR == null || linkQR.isEmpty()) {
					error.setError("Link QR harus diisi");
					error.setStatus_code(400);
					return error;
				}
				try {
					System.out.println(qrGenerator.genQr(linkQR).getAbsolutePath());
					fileImage = qrGenerator.genQr(linkQR);
				} catch (IOException e) {
					error.setError("Pembuatan QR-Code gagal");
					error.setStatus_code(400);
					return error;
				}
			}

			signatureProperties.setImageLocation(fileImage.getAbsolutePath());

			// VALIDASI VISUALISASI PAGE DAN HALAMAN
			if (page != null) {
				signatureProperties.setPage(page);
			} else {
				if (halaman == null) {
					error.setError("page atau halaman belum ditentukan {-page (int)} {-halaman "
							+ Arrays.toString(Halaman.values()) + "}");
					error.setStatus_code(400);
					return error;
				}
				signatureProperties.setHalaman(halaman);
			}

			// Size and coordinates are passed through as unchecked strings and may be null.
			signatureProperties.setHeight(height);
			signatureProperties.setWidth(width);
			signatureProperties.setyAxis(yAxis);
			signatureProperties.setxAxis(xAxis);

		} else {
			signatureProperties.setVisible(false);
		}

		// location is only applied together with reason. A location given without a reason is
		// dropped.
		if (reason != null) {
			signatureProperties.setReason(reason);
			signatureProperties.setLocation(location);
		}
		if (text != null) {
			signatureProperties.setText(text);
		}

		IDHash idHash = null;
		SignedHash signedHash = null;
		Object object = null;
		try {
			idHash = esignClient.getHashFromPdf(FileUtils.readFileToByteArray(file), signatureProperties);
			// A subscriber id goes in the third argument and a NIK in the second. The other
			// argument stays null.
			if (subscriber) {
				object = esignClient.signHash(passphrase, null, id, idHash.getHash());
			} else {
				object = esignClient.signHash(passphrase, id, null, idHash.getHash());
			}
			// Any result that is not a SignedHash is treated as the client's own APIError and
			// returned with status 400.
			if (object instanceof SignedHash) {
				signedHash = (SignedHash) object;
				return esignClient.bundlePdf(idHash, signedHash);
			} else {
				error.setError("Proses tandatangan gagal");
				error = (APIError) object;
				error.setStatus_code(400);
				return error;
			}
		} catch (GeneralSecurityException | IOException | DocumentException e) {
			e.printStackTrace();
			error.setError("Proses tandatangan gagal : " + e.getMessage());
			error.setStatus_code(400);
			return error;
		}
	}

	/**
	 * Digunakan untuk mendapatkan extensi dari file.
	 *
	 *
	 * @param fullName Nama file lengkap
	 *
	 * @return Extensi file
	 */
	public String getFileExtension(String fullName) {
		// Only the last path segment is used, so a dot in a directory name is ignored: "a.b/file"
		// gives "". "x.tar.gz" gives "gz".
		String fileName = new File(fullName).getName();
		int dotIndex = fileName.lastIndexOf('.');
		return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1).toLowerCase();
	}

}
