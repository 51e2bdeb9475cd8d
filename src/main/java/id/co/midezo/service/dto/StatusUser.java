/*
 * Jackson data holder for a JSON status reply with a numeric status_code and the string fields
 * status and message.
 */
package id.co.midezo.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra keys in the reply are ignored rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusUser {

    /**
     * Primitive long, so a reply without status_code leaves it at 0, never null.
     */
    @JsonProperty("status_code")
    private long status_code;

    @JsonProperty("status")
    private String status;

    @JsonProperty("message")
    private String message;

    public long getStatus_code() { return status_code; }

    public void setStatus_code(long status_code) {
        this.status_code = status_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
