package support;

import com.fasterxml.jackson.databind.ObjectMapper;

import id.co.midezo.main.EsignClient;
import id.co.midezo.service.dto.EsignSingleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import standin.EsignStandIn;

/**
 * Stand-in eSign yang berjalan di proses tes pada port sendiri; esign.url menunjuk kepadanya sebelum
 * config.Constants dibaca. Program CLI dijalankan seperti main.Test.
 */
public final class StandIn {
	public static final String NIK = "1234567890123456";
	public static final String PASSPHRASE = "rahasia123";
	public static final String URL;

	static {
		try {
			URL = "http://localhost:" + new EsignStandIn(0).getPort() + "/";
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// This must be set before config.Constants is first loaded, so tests touch this class
		// before anything that reads it.
		System.setProperty("esign.url", URL);
	}

	private StandIn() {
	}

	public static EsignClient client() {
		return new EsignClient(URL, "esign-client-demo", "esign-client-demo-secret");
	}

	/** @return folder kerja baru, dipakai sebagai root EsignSingleton */
	public static Path workFolder() {
		try {
			Path folder = Files.createTempDirectory("esign");
			// The singleton is process-wide, so each call moves the root for every later step.
			EsignSingleton.getInstance().setPath(folder.toString());
			return folder;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return apa yang dicetak main.Test dengan argumen ini */
	public static String cli(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.Test.main(args);
		} finally {
			// This is restored even when main throws, so later output does not end up in the
			// buffer.
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** @return baris terakhir keluaran CLI (JSON satu baris, -ot RAW) sebagai Map */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> json(String output) throws IOException {
		String[] lines = output.trim().split("\n");
		return new ObjectMapper().readValue(lines[lines.length - 1], Map.class);
	}
}
