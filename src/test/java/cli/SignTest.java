/*
 * Runs SIGN end to end: each test calls the command through cli, takes the signed file's path from
 * the last printed line, and opens that PDF with iText to check its one signature field. The tests
 * cover signing by NIK or by subscriber id, visible placement by box and page, the QR picture, and
 * refusals printed as 400 errors. Without -d the output goes under StandIn.workFolder; with -d it
 * goes under that folder's pdf, empty_sig and signed subfolders.
 */
package cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.StandIn.NIK;
import static support.StandIn.PASSPHRASE;
import static support.StandIn.cli;
import static support.StandIn.json;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.StandIn;

class SignTest {
	static final String SAMPLE = "src/test/resources/sample.pdf";

	@TempDir
	Path dir;

	/** @return path file bertandatangan yang dicetak SIGN */
	static String signed(String output) {
		// Other lines can come first (the QR run prints the PNG path on the first line), so only
		// the last line is read. It must be a JSON string, hence the quote check and the cut of
		// the first and last character: a last line of "/w/signed/a.pdf" in quotes gives
		// /w/signed/a.pdf.
		String[] lines = output.trim().split("\n");
		String last = lines[lines.length - 1];
		assertTrue(last.startsWith("\""), output);
		return last.substring(1, last.length() - 1);
	}

	static AcroFields.FieldPosition position(String pdf) throws Exception {
		AcroFields fields = new PdfReader(pdf).getAcroFields();
		List<String> names = fields.getSignatureNames();
		// Exactly one signature name is required, so a missing or extra field fails here; the
		// position returned is that of the field's first widget.
		assertEquals(1, names.size());
		return fields.getFieldPositions(names.get(0)).get(0);
	}

	@Test
	void signsInvisiblyByNikOrSubscriberIntoTheWorkingFolder() throws Exception {
		Path work = StandIn.workFolder();
		String byNik = signed(cli("-m", "SIGN", "-f", SAMPLE, "-p", PASSPHRASE, "-nik", NIK));
		assertTrue(byNik.startsWith(work.resolve("signed").toString()), byNik);
		// An invisible signature shows up as a field whose rectangle has zero width.
		assertEquals(0, position(byNik).position.getWidth());

		String bySubscriber = signed(cli("-m", "SIGN", "-f", SAMPLE, "-p", PASSPHRASE, "-subscriber", "SUB-" + NIK, "-d", dir.toString()));
		assertTrue(bySubscriber.startsWith(dir.resolve("signed").toString()), bySubscriber);
		// One run leaves one working copy in pdf and one in empty_sig, so the fresh temporary
		// folder holds exactly one file in each.
		assertTrue(dir.resolve("pdf").toFile().list().length == 1 && dir.resolve("empty_sig").toFile().list().length == 1);
		position(bySubscriber);
	}

	@Test
	void visibleSignatureShowsTheImageOrAQrCodeWhereAsked() throws Exception {
		File twoPages = dir.resolve("dua.pdf").toFile();
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(twoPages));
		document.open();
		document.add(new Paragraph("satu"));
		document.newPage();
		document.add(new Paragraph("dua"));
		document.close();
		File ttd = dir.resolve("ttd.png").toFile();
		// A blank 40 by 20 RGB picture serves as the signature image.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", ttd);
		// Box options shared by both visible runs: x 50, y 50, width 250, height 150.
		String[] box = { "-x", "50", "-y", "50", "-width", "250", "-height", "150", "-d", dir.toString() };

		AcroFields.FieldPosition image = position(signed(cli(concat(new String[] { "-m", "SIGN", "-f", twoPages.getPath(),
				"-p", PASSPHRASE, "-nik", NIK, "-t", "VISIBLE", "-i", "true", "-v", ttd.getPath(), "-page", "1" }, box))));
		// -page 1 was given, so the field must sit on the first of the two pages, with its left
		// edge at the -x value.
		assertEquals(1, image.page);
		assertEquals(50, image.position.getLeft());
		assertEquals(150, image.position.getTop());

		String output = cli(concat(new String[] { "-m", "SIGN", "-f", twoPages.getPath(), "-p", PASSPHRASE, "-nik", NIK,
				"-t", "VISIBLE", "-i", "false", "-qr", "https://contoh.id/dokumen/1", "-halaman", "TERAKHIR" }, box));
		// -halaman TERAKHIR picks the last page, which is 2 for the two-page document built above.
		assertEquals(2, position(signed(output)).page);
		// The first printed line is the QR PNG path; the picture holds only the code, so
		// PURE_BARCODE decoding must give back the -qr link.
		BufferedImage qr = ImageIO.read(new File(output.split("\n")[0].trim()));
		assertEquals("https://contoh.id/dokumen/1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(qr))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
	}

	@Test
	void refusalsArePrintedAsApiErrors() throws Exception {
		// All refusal cases share RAW output and a temporary -d folder, so only the cause of the
		// error differs between calls.
		String[] base = { "-m", "SIGN", "-ot", "RAW", "-d", dir.toString() };
		assertEquals("Passphrase anda salah", error(base, "-f", SAMPLE, "-p", "salah", "-nik", NIK));
		assertEquals("User tidak terdaftar", error(base, "-f", SAMPLE, "-p", PASSPHRASE, "-nik", "9999999999999999"));
		assertEquals("File diupload dalam bentuk PDF", error(base, "-f", "dokumen.txt", "-p", PASSPHRASE, "-nik", NIK));
		assertEquals("File tidak dapat ditemukan", error(base, "-f", "tidak-ada.pdf", "-p", PASSPHRASE, "-nik", NIK));
		assertEquals("Mohon masukkan Id penandatangan", error(base, "-f", SAMPLE, "-p", PASSPHRASE));
		assertEquals("Image_ttd tidak dapat ditemukan", error(base, "-f", SAMPLE, "-p", PASSPHRASE, "-nik", NIK, "-t", "VISIBLE", "-i", "true"));
		assertEquals("Link QR harus diisi", error(base, "-f", SAMPLE, "-p", PASSPHRASE, "-nik", NIK, "-t", "VISIBLE", "-i", "false"));
		String notPdf = Files.writeString(dir.resolve("rusak.pdf"), "bukan pdf").toString();
		// A file named .pdf with non-PDF content gets past the extension check and fails inside
		// signing, whose library message follows the fixed prefix.
		assertEquals("Proses tandatangan gagal : PDF header signature not found.", error(base, "-f", notPdf, "-p", PASSPHRASE, "-nik", NIK));
	}

	static String error(String[] base, String... args) throws Exception {
		// Each refusal must come back as a JSON object with status_code 400; its error text is
		// returned for comparison.
		Map<String, Object> error = json(cli(concat(base, args)));
		assertEquals(400, error.get("status_code"));
		return (String) error.get("error");
	}

	static String[] concat(String[] a, String... b) {
		// Arrays.copyOf pads a with nulls up to the total length, and arraycopy overwrites those
		// with b: {"-m","SIGN"} and {"-p","x"} give {"-m","SIGN","-p","x"}.
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
