/*
 * A mutable data holder for the outcome of a signature check, made of string and boolean fields
 * with a plain getter and setter each; no setter checks or transforms its input, so every value
 * reads back exactly as it was stored.
 */
package id.co.midezo.modul.pdf;

/**
 * Only the implicit no-argument constructor exists, so each string field starts as null and each
 * boolean as false until its setter is called.
 */
public class PDFValidationResult {
    private String signatureName;
    private String reason;
    private String location;
    /**
     * Held as text, so the date format is whatever the caller writes; nothing in this class parses
     * or compares it.
     */
    private String signDate;
    /**
     * Defaults to false, so a result whose setter is never called reads as not verified; the same
     * holds for tsaVerified and certUserCertified.
     */
    private boolean documentVerified;
    private boolean tsaVerified;
    private String tsaName;
    /**
     * Validity bounds are kept as strings rather than dates, so nothing here checks that the From
     * value comes before the To value.
     */
    private String tsaValidityCertFrom;
    private String tsaValidityCertTo;
    private boolean certUserCertified;
    private String signerName;
    private String signerValidityCertFrom;
    private String signerValidityCertTo;
    /**
     * The encoding of hashValue and signatureValue is set entirely by whoever fills them; this
     * class stores the strings as they are given.
     */
    private String hashValue;
    private String signatureValue;
    /**
     * The name is used as it stands; like the other string fields, it is null until set.
     */
    private String diggestAlgor;
    private String issuer;
    private String signerDN;
    
    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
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

    public boolean isDocumentVerified() {
        return documentVerified;
    }

    public void setDocumentVerified(boolean documentVerified) {
        this.documentVerified = documentVerified;
    }

    public boolean isTsaVerified() {
        return tsaVerified;
    }

    public void setTsaVerified(boolean tsaVerified) {
        this.tsaVerified = tsaVerified;
    }

    public boolean isCertUserCertified() {
        return certUserCertified;
    }

    public void setCertUserCertified(boolean certUserCertified) {
        this.certUserCertified = certUserCertified;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getTsaName() {
        return tsaName;
    }

    public void setTsaName(String tsaName) {
        this.tsaName = tsaName;
    }

    public String getSignerName() {
        return signerName;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public String getTsaValidityCertFrom() {
        return tsaValidityCertFrom;
    }

    public void setTsaValidityCertFrom(String tsaValidityCertFrom) {
        this.tsaValidityCertFrom = tsaValidityCertFrom;
    }

    public String getTsaValidityCertTo() {
        return tsaValidityCertTo;
    }

    public void setTsaValidityCertTo(String tsaValidityCertTo) {
        this.tsaValidityCertTo = tsaValidityCertTo;
    }

    public String getSignerValidityCertFrom() {
        return signerValidityCertFrom;
    }

    public void setSignerValidityCertFrom(String signerValidityCertFrom) {
        this.signerValidityCertFrom = signerValidityCertFrom;
    }

    public String getSignerValidityCertTo() {
        return signerValidityCertTo;
    }

    public void setSignerValidityCertTo(String signerValidityCertTo) {
        this.signerValidityCertTo = signerValidityCertTo;
    }

    public String getHashValue() {
      return hashValue;
    }

    public void setHashValue(String hashValue) {
      this.hashValue = hashValue;
    }

    public String getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    public String getDiggestAlgor() {
        return diggestAlgor;
    }

    public void setDiggestAlgor(String diggestAlgor) {
        this.diggestAlgor = diggestAlgor;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSignerDN() {
        return signerDN;
    }

    public void setSignerDN(String signerDN) {
        this.signerDN = signerDN;
    }
 
    
}
