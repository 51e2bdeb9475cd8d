package config;

/**
 * Alamat dan kredensial klien eSign. Diisi dari system property
 * (-Design.url, -Design.client.id, -Design.client.secret); bawaannya stand-in eSign lokal.
 */
public class Constants {
	public static final String ESIGN_URL = System.getProperty("esign.url", "http://localhost:8090/");
	public static final String ESIGN_CLIENT_ID = System.getProperty("esign.client.id", "esign-client-demo");
	public static final String ESIGN_CLIENT_SECRET = System.getProperty("esign.client.secret", "esign-client-demo-secret");
}
