/*
 * Holds an error reply read from JSON, mapping the "error" text and the "status_code" number onto
 * fields.
 */
package id.co.midezo.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON properties are skipped, so a reply with extra fields still parses into this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class APIError {

    @JsonProperty("error")
    private String error;

    @JsonProperty("status_code")
    private long status_code;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getStatus_code() { return status_code; }

    public void setStatus_code(long status_code) {
        this.status_code = status_code;
    }
}
