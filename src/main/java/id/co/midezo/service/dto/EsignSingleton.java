package id.co.midezo.service.dto;

import java.io.File;

public class EsignSingleton {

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
    private String text;
    private boolean proxy;
    private String proxyHost;
    private String proxyPort;

    private EsignSingleton() {
        // Configuration values are stored encoded and decoded here at startup.
        char[] ocspUrlChars = ""
                .toCharArray();
        ocspUrlChars[22] ^= 0x7327;
        OCSP_URL = StatusRegistrasi$EsignSingleton.u(ocspUrlChars, (short) 15141, (byte) 4, (short) 4);
        char[] hashAlgorithmChars = "".toCharArray();
        hashAlgorithmChars[5] ^= 0xd19;
        HASH_ALGORITHM = StatusRegistrasi$EsignSingleton.u(hashAlgorithmChars, (short) 31350, (byte) 2, (short) 5);
        char[] tsaUrlChars = ""
                .toCharArray();
        tsaUrlChars[8] ^= 0x7224;
        TSA_URL = StatusRegistrasi$EsignSingleton.u(tsaUrlChars, (short) 29136, (byte) 5, (short) 1);
        char[] tsaUsernameChars = "".toCharArray();
        tsaUsernameChars[0] ^= 0x3797;
        TSA_USERNAME = StatusRegistrasi$EsignSingleton.u(tsaUsernameChars, (short) 31781, (byte) 5, (short) 3);
        char[] tsaPasswordChars = "".toCharArray();
        tsaPasswordChars[0] ^= 0x56fa;
        TSA_PASSWORD = StatusRegistrasi$EsignSingleton.u(tsaPasswordChars, (short) 31034, (byte) 4, (short) 1);
        char[] esignUrlChars = ""
                .toCharArray();
        esignUrlChars[9] ^= 0xdba;
        ESIGN_URL = StatusRegistrasi$EsignSingleton.u(esignUrlChars, (short) 20919, (byte) 4, (short) 3);
        char[] clientIdChars = "".toCharArray();
        clientIdChars[7] ^= 0x11d7;
        ESIGN_CLIENT_ID = StatusRegistrasi$EsignSingleton.u(clientIdChars, (short) 14608, (byte) 1, (short) 0);
        char[] clientSecretChars = ""
                .toCharArray();
        clientSecretChars[3] ^= 0x3eac;
        ESIGN_CLIENT_SECRET = StatusRegistrasi$EsignSingleton.u(clientSecretChars, (short) 5225, (byte) 3, (short) 1);
        char[] truststoreChars = ""
                .toCharArray();
        truststoreChars[7] ^= 0x480e;
        TRUSTSTORE = StatusRegistrasi$EsignSingleton.u(truststoreChars, (short) 3502, (byte) 3, (short) 2);
        char[] cacertChars = ""
                .toCharArray();
        cacertChars[13] ^= 0x36a0;
        CACERT = StatusRegistrasi$EsignSingleton.u(cacertChars, (short) 20285, (byte) 2, (short) 3);
        StringBuilder builder = new StringBuilder();
        char[] propertyKeyChars = "".toCharArray();
        propertyKeyChars[0] ^= 0x1551;
        StringBuilder pathBuilder = builder.append(System.getProperty(StatusRegistrasi$EsignSingleton.u(propertyKeyChars,
                (short) 10118, (byte) 4, (short) 4))).append(File.separator);
        char[] subdirectoryChars = "".toCharArray();
        subdirectoryChars[2] ^= 0x3fce;
        path = pathBuilder.append(StatusRegistrasi$EsignSingleton.u(subdirectoryChars, (short) 6201, (byte) 2, (short) 0)).toString();
        char[] reasonChars = ""
                .toCharArray();
        reasonChars[22] ^= 0xf87;
        reason = StatusRegistrasi$EsignSingleton.u(reasonChars, (short) 4887, (byte) 1, (short) 0);
        char[] locationChars = "".toCharArray();
        locationChars[1] ^= 0x74ae;
        location = StatusRegistrasi$EsignSingleton.u(locationChars, (short) 2727, (byte) 5, (short) 4);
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
