package Service;

import config.Constants;

import id.co.midezo.main.EsignClient;
import id.co.midezo.service.dto.APIError;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps the eSign client for looking up user status and for registration.
 */
public class UserAPI {
	String ESIGN_URL = Constants.ESIGN_URL;
	String ESIGN_CLIENT_ID = Constants.ESIGN_CLIENT_ID;
	String ESIGN_CLIENT_SECRET = Constants.ESIGN_CLIENT_SECRET;
	/**
	 * Field initializers run in textual order, so the three constants above are already set here.
	 * Moving this line above them would pass nulls.
	 */
	private EsignClient esignClient = new EsignClient(ESIGN_URL, ESIGN_CLIENT_ID, ESIGN_CLIENT_SECRET);
	private String contentTypePDF = "pdf";
	private List<String> imageContentTypes = Arrays.asList("png", "jpg", "jpeg");

	/**
	 * Digunakan untuk memeriksa status pengguna di aplikasi eSign
	 *
	 * @param nik
	 *
	 * @return status Pengguna
	 * @throws IOException
	 *
	 */
	public Object cekStatusUser(String nik) throws IOException {
		return esignClient.cekStatusUser(nik);
	}

	/**
	 * Registrasi pengguna baru: KTP dan image TTD harus png/jpg/jpeg, surat rekomendasi pdf, dan setiap file yang
	 * diberikan harus ada; lalu data dikirim ke eSign (tanpa passphrase dan OID instansi, yang tidak dikumpulkan CLI).
	 *
	 * @param nama             Nama Pengguna sesuai KTP
	 * @param nik              NIK
	 * @param email            Email
	 * @param nomor_telepon    Nomor telepon
	 * @param kota             Kota tempat tinggal pengguna sesuai KTP
	 * @param provinsi         Provinsi tempat tinggal pengguna sesuai KTP
	 * @param ktp              File Scan KTP (.jpg / .jpeg)
	 * @param image_ttd        File Image Tandatangan (.png / .jpg)
	 * @param nip              NIP Pengguna
	 * @param jabatan          Jabatan PEngguna
	 * @param unit_kerja       Unit kerja pengguna pada Instansi yang terdaftar
	 * @param surat_rekomendasi File Surat Rekomendasi pada Instansi yang terdaftar
	 *                         (.pdf)
	 *
	 * @return StatusRegistrasi || APIError
	 * @throws IOException
	 */

	public Object registrasi(String nik, String nama, String email, String nomor_telepon, String kota, String provinsi,
			File ktp, File image_ttd, String nip, String jabatan, String unit_kerja, File surat_rekomendasi) throws IOException {
		APIError error = new APIError();
		// This is set once up front, so every validation failure below returns status 400.
		error.setStatus_code(400);
		// VALIDASI [FORMAT DAN KELENGKAPAN]
		if (ktp == null || !imageContentTypes.contains(getFileExtension(ktp.getName()))) {
			error.setError("KTP diupload dalam bentuk image (png or jpg)");
			return error;
		}
		if (image_ttd == null || !imageContentTypes.contains(getFileExtension(image_ttd.getName()))) {
			error.setError("Image TTD diupload dalam bentuk image (png or jpg)");
			return error;
		}
		if (surat_rekomendasi != null && !getFileExtension(surat_rekomendasi.getName()).equals(contentTypePDF)) {
			error.setError("Surat rekomendasi diupload dalam bentuk PDF");
			return error;
		}
		// Existence is checked only after all formats pass, so a missing file with a wrong
		// extension reports the format error. Arrays.asList accepts the null entry.
		for (File file : Arrays.asList(ktp, image_ttd, surat_rekomendasi)) {
			if (file != null && !file.exists()) {
				error.setError("File " + file.getName() + " tidak dapat ditemukan");
				return error;
			}
		}
		return esignClient.registrasi(nik, nama, email, nomor_telepon, kota, provinsi, null, nip, jabatan, unit_kerja,
				null, ktp, image_ttd, surat_rekomendasi);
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
		// The extension is taken after the last dot of the last path segment and lowercased. A
		// name with no dot gives "".
		String fileName = new File(fullName).getName();
		int dotIndex = fileName.lastIndexOf('.');
		return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1).toLowerCase();
	}

}
