package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in layanan eSign, bukan layanan sebenarnya: gerbang token OAuth dan API entity
 * (/esign/v2/api/entity/...) di atas CA dan TSA milik stand-in, dengan data pengguna di memori.
 * Jalankan: {@code java ... standin.EsignStandIn [port]} (bawaan 8090) dari root proyek.
 */
public class EsignStandIn {
	static final String CLIENT_ID = "esign-client-demo";
	static final String CLIENT_SECRET = "esign-client-demo-secret";
	private static final String API = "/esign/v2/api/entity/";

	private final HttpServer server;
	private final StandInAuthority authority;
	private final ObjectMapper json = new ObjectMapper();
	private final SecureRandom random = new SecureRandom();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, User> users = new ConcurrentHashMap<>();

	/** Pengguna terdaftar dengan kunci dan sertifikatnya. */
	static class User {
		String nik, nama, email, nomorTelepon, kota, provinsi, passphrase;
		KeyPair keys = StandInAuthority.newKeyPair();
		X509Certificate certificate;
		boolean revoked;
	}

	public EsignStandIn(int port) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		authority = new StandInAuthority(Paths.get("stubs"));
		Map<String, String> contoh = new HashMap<>();
		contoh.put("nik", "1234567890123456");
		contoh.put("nama", "Pengguna Contoh");
		contoh.put("email", "pengguna@contoh.id");
		contoh.put("passphrase", "rahasia123");
		register(contoh);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/token", this::token);
		server.createContext(API, this::api);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		EsignStandIn standIn = new EsignStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("eSign stand-in: http://localhost:" + standIn.getPort() + "/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private User register(Map<String, String> q) throws Exception {
		User user = new User();
		user.nik = q.get("nik");
		user.passphrase = q.get("passphrase");
		update(user, q);
		X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, user.nama)
				.addRDN(BCStyle.E, user.email).addRDN(BCStyle.C, "ID").addRDN(BCStyle.SERIALNUMBER, user.nik);
		if (q.get("nip") != null) {
			subject.addRDN(BCStyle.UID, q.get("nip"));
		}
		if (q.get("unit_kerja") != null) {
			subject.addRDN(BCStyle.OU, q.get("unit_kerja"));
		}
		user.certificate = authority.issue(subject.build(), user.keys.getPublic(), false);
		users.put(user.nik, user);
		return user;
	}

	private void update(User user, Map<String, String> q) {
		user.nama = q.get("nama");
		user.email = q.get("email");
		user.nomorTelepon = q.get("nomor_telepon");
		user.kota = q.get("kota");
		user.provinsi = q.get("provinsi");
	}

	private User find(Map<String, String> q) {
		String subscriber = q.get("id_subscriber");
		String nik = subscriber != null && subscriber.startsWith("SUB-") ? subscriber.substring(4) : q.get("nik");
		return nik == null ? null : users.get(nik);
	}

	private void token(HttpExchange exchange) throws IOException {
		String basic = "Basic " + Base64.getEncoder()
				.encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))
				|| !"client_credentials".equals(form.get("grant_type"))) {
			error(exchange, 401, 401, "Client atau grant_type tidak valid");
			return;
		}
		String token = new BigInteger(160, random).toString(32);
		// Tokens are never removed, so the 3600-second expiry given in the answer is not enforced
		// here.
		tokens.add(token);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("access_token", token);
		answer.put("token_type", "Bearer");
		answer.put("expires_in", 3600);
		send(exchange, 200, answer);
	}

	private void api(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
			error(exchange, 401, 401, "Token tidak valid");
			return;
		}
		String path = exchange.getRequestURI().getPath().substring(API.length());
		Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("status/")) {
				status(exchange, users.get(path.substring("status/".length())));
			} else if (path.equals("sign/hash")) {
				signHash(exchange, q);
			} else if (path.equals("registrasi")) {
				registrasi(exchange, q, multipart(exchange));
			} else if (path.equals("verify")) {
				verify(exchange, multipart(exchange).get("signed_file"));
			} else if (path.startsWith("passphrase/reset/") || path.startsWith("user/")) {
				manage(exchange, path, q);
			} else {
				error(exchange, 404, 404, "Tidak ditemukan: " + path);
			}
		} catch (Exception e) {
			error(exchange, 500, 500, e.toString());
		}
	}

	private void status(HttpExchange exchange, User user) throws IOException {
		if (user == null) {
			answer(exchange, 1110, "NOT_REGISTERED", "User belum terdaftar");
		} else if (user.revoked) {
			answer(exchange, 1112, "REVOKE", "User sudah terdaftar dan sertifikatnya sudah di-revoke");
		} else {
			answer(exchange, 1111, "ISSUE", "User sudah terdaftar dan memiliki sertifikat dengan status ISSUE");
		}
	}

	private void signHash(HttpExchange exchange, Map<String, String> q) throws Exception {
		User user = find(q);
		byte[] hash = q.get("hash") == null ? new byte[0] : Base64.getDecoder().decode(q.get("hash"));
		if (user == null) {
			error(exchange, 400, 2011, "User tidak terdaftar");
		} else if (user.revoked) {
			error(exchange, 400, 2021, "Sertifikat user sudah di-revoke");
		} else if (!q.getOrDefault("passphrase", "").equals(user.passphrase)) {
			error(exchange, 400, 2031, "Passphrase anda salah");
		} else if (hash.length != 32) {
			error(exchange, 400, 2041, "Hash harus SHA-256 (32 byte)");
		} else {
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("signature", Base64.getEncoder()
					.encodeToString(authority.signHash(hash, user.keys.getPrivate(), user.certificate)));
			answer.put("message", "Sukses melakukan tandatangan hash");
			answer.put("waktu", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			send(exchange, 200, answer);
		}
	}

	private void registrasi(HttpExchange exchange, Map<String, String> q, Map<String, Part> parts) throws Exception {
		for (String required : new String[] { "nik", "nama", "email" }) {
			if (q.get(required) == null || q.get(required).isEmpty()) {
				error(exchange, 400, 1001, "Parameter " + required + " harus diisi");
				return;
			}
		}
		// Only the presence of ktp and image_ttd is checked; their contents are ignored.
		if (!parts.containsKey("ktp") || !parts.containsKey("image_ttd")) {
			error(exchange, 400, 1002, "File ktp dan image_ttd harus diunggah");
		} else if (users.containsKey(q.get("nik"))) {
			error(exchange, 400, 1003, "NIK sudah terdaftar");
		} else {
			User user = register(q);
			answer(exchange, 1111, "ISSUE", "Registrasi berhasil, sertifikat diterbitkan untuk " + user.nama);
		}
	}

	/** Membaca tanda tangan PDF dengan iText. */
	private void verify(HttpExchange exchange, Part signedFile) throws Exception {
		if (signedFile == null) {
			error(exchange, 400, 3001, "File signed_file harus diunggah");
			return;
		}
		AcroFields fields = new PdfReader(signedFile.content()).getAcroFields();
		List<Map<String, Object>> details = new ArrayList<>();
		for (String name : fields.getSignatureNames()) {
			PdfPKCS7 pkcs7 = fields.verifySignature(name);
			Map<String, Object> detail = new LinkedHashMap<>();
			detail.put("signature_field", name);
			detail.put("signer", CertificateInfo.getSubjectFields(pkcs7.getSigningCertificate()).getField("CN"));
			detail.put("document_integrity", pkcs7.verify() && fields.signatureCoversWholeDocument(name));
			details.add(detail);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("nama_dokumen", signedFile.filename());
		answer.put("jumlah_signature", details.size());
		answer.put("details", details);
		send(exchange, 200, answer);
	}

	/** Ubah data, revoke, atau reset passphrase seorang pengguna. */
	private void manage(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
		String reset = "passphrase/reset/";
		User user = users.get(path.startsWith(reset) ? path.substring(reset.length()) : q.getOrDefault("nik", ""));
		String message;
		if (user == null) {
			error(exchange, 400, 2011, "User tidak terdaftar");
			return;
		} else if (path.startsWith(reset)) {
			// This only answers: no mail is sent and the passphrase stays unchanged.
			message = "Link reset passphrase telah dikirim ke email " + user.email;
		} else if (path.equals("user/update")) {
			update(user, q);
			message = "Data user " + user.nama + " berhasil diubah";
		} else if (path.equals("user/revoke")) {
			// This is only a flag in memory; the issued certificate is not changed, and verify
			// does not check this flag.
			user.revoked = true;
			message = "Sertifikat user " + user.nama + " telah di-revoke";
		} else {
			error(exchange, 404, 404, "Tidak ditemukan: " + path);
			return;
		}
		send(exchange, 200, Map.of("message", message));
	}

	private void answer(HttpExchange exchange, long code, String status, String message) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status_code", code);
		answer.put("status", status);
		answer.put("message", message);
		send(exchange, 200, answer);
	}

	private void error(HttpExchange exchange, int http, long code, String message) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("error", message);
		answer.put("status_code", code);
		send(exchange, http, answer);
	}

	private void send(HttpExchange exchange, int http, Object body) throws IOException {
		byte[] bytes = json.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(http, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Bagian berkas dari multipart/form-data. */
	record Part(String filename, byte[] content) {
	}

	/** @return bagian multipart/form-data menurut namanya */
	static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, Part> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
			Matcher filename = Pattern.compile("; filename=\"([^\"]*)\"").matcher(part);
			if (head >= 0 && name.find()) {
				parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null,
						part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
			}
		}
		return parts;
	}

	/** @return pasangan nama=nilai dari query string atau form urlencoded */
	static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				values.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
