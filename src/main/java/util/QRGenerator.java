package util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;

public class QRGenerator {
	private static final int SIZE = 300;

	/**
	 * Membuat QR-Code dari tautan sebagai file PNG sementara.
	 *
	 * @param link Alamat tautan yang akan menjadi QR-Code
	 *
	 * @return File PNG QR-Code
	 */
	public File genQr(String link) throws IOException {
		File file = File.createTempFile("qr_", ".png");
		file.deleteOnExit();
		try {
			MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, SIZE, SIZE), "PNG",
					file.toPath());
		} catch (WriterException e) {
			throw new IOException(e);
		}
		return file;
	}
}
