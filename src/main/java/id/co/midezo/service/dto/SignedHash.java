/*
 * Jackson data holder for a JSON object with the string keys message, signature and waktu, read
 * and written through plain getters and setters.
 */
package id.co.midezo.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys other than these three are skipped when reading, so extra fields in a reply do not throw an
 * exception.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignedHash {

    @JsonProperty("message")
    private String message;

    @JsonProperty("signature")
    private String signature;

    @JsonProperty("waktu")
    private String waktu;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }
}
