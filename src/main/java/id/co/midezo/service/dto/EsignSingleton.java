/*
 * Keeps one process-wide set of signing settings: a single instance is created when the class
 * loads and handed out by getInstance, so every caller reads and changes the same fields. The
 * constructor fills defaults for the service, OCSP and TSA endpoints, hash algorithm, client
 * credentials, trust files, output folder and signature appearance text. Setters exist only for
 * the service endpoint, client id and secret, output path, proxy settings, reason, location and
 * text. OCSP, TSA, hash algorithm, truststore and CA values have getters only, so they keep their
 * constructor defaults for the life of the process.
 */
package id.co.midezo.service.dto;

import java.io.File;

public class EsignSingleton {

    /**
     * Built during class initialisation, so getInstance needs no lazy check and never returns
     * null.
     */
    private static EsignSingleton ourInstance = new EsignSingleton();

    public static EsignSingleton getInstance() {
        return ourInstance;
    }

    private String OCSP_URL;
    private String HASH_ALGORITHM;
    private String TSA_URL;
    private String TSA_USERNAME;
    private String TSA_PASSWORD;
    private String ESIGN_URL;
    private String ESIGN_CLIENT_ID;
    private String ESIGN_CLIENT_SECRET;
    private String TRUSTSTORE;
    private String CACERT;
    private String path;
    private String reason;
    private String location;
    /**
     * Gets no value in the constructor, so getText returns null until setText is called.
     */
    private String text;
    /**
     * Proxy use is off by default, and the port is kept as a string rather than a number.
     */
    private boolean proxy;
    private String proxyHost;
    private String proxyPort;

    /**
     * Private, so getInstance is the only way to reach these settings and no second copy can be
     * made.
     */
    private EsignSingleton() {
        OCSP_URL = "http://localhost:8090/ocsp";
        HASH_ALGORITHM = "SHA256";
        TSA_URL = "http://localhost:8090/tsa";
        TSA_USERNAME = "";
        TSA_PASSWORD = "";
        ESIGN_URL = "http://localhost:8090/";
        ESIGN_CLIENT_ID = "esign-client-demo";
        ESIGN_CLIENT_SECRET = "esign-client-demo-secret";
        TRUSTSTORE = "/truststore.jks";
        CACERT = "esign-root-ca.pem";
        // Joins the user's home directory and an "esign" folder with the platform separator; for
        // example, a home of /home/u gives /home/u/esign.
        path = System.getProperty("user.home") + File.separator + "esign";
        reason = "Dokumen ini ditandatangani secara elektronik";
        location = "Indonesia";
        proxy = false;
        proxyHost = "";
        proxyPort = "";
    }

    public String getOCSP_URL() {
        return OCSP_URL;
    }

    public String getHASH_ALGORITHM() {
        return HASH_ALGORITHM;
    }

    public String getTSA_URL() {
        return TSA_URL;
    }

    public String getTSA_USERNAME() {
        return TSA_USERNAME;
    }

    public String getTSA_PASSWORD() {
        return TSA_PASSWORD;
    }

    public String getESIGN_URL() {
        return ESIGN_URL;
    }

    public String getESIGN_CLIENT_ID() {
        return ESIGN_CLIENT_ID;
    }

    public String getESIGN_CLIENT_SECRET() {
        return ESIGN_CLIENT_SECRET;
    }

    public String getTRUSTSTORE() {
        return TRUSTSTORE;
    }

    public String getCACERT() {
        return CACERT;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setESIGN_URL(String ESIGN_URL) {
        this.ESIGN_URL = ESIGN_URL;
    }

    public void setESIGN_CLIENT_ID(String ESIGN_CLIENT_ID) {
        this.ESIGN_CLIENT_ID = ESIGN_CLIENT_ID;
    }

    public void setESIGN_CLIENT_SECRET(String ESIGN_CLIENT_SECRET) {
        this.ESIGN_CLIENT_SECRET = ESIGN_CLIENT_SECRET;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
