/*
 * Jackson data holder for a JSON verification reply: document name, signature count, summary,
 * notes and a list of detail objects. Unknown keys are skipped while reading.
 */
package id.co.midezo.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerificationResult {

    @JsonProperty("nama_dokumen")
    private String nama_dokumen;

    /**
     * Primitive int, so a reply without jumlah_signature reads as 0.
     */
    @JsonProperty("jumlah_signature")
    private int jumlah_signature;

    /**
     * The JSON key is summary even though the field and its accessors use SUMMARY.
     */
    @JsonProperty("summary")
    private String SUMMARY;

    @JsonProperty("notes")
    private String notes;

    /**
     * Each detail stays an untyped map, so nested objects become maps and arrays become lists; a
     * reply without details leaves this null.
     */
    @JsonProperty("details")
    private List<Map<String, Object>> details;

    public String getNama_dokumen() {
        return nama_dokumen;
    }

    public void setNama_dokumen(String nama_dokumen) {
        this.nama_dokumen = nama_dokumen;
    }

    public int getJumlah_signature() {
        return jumlah_signature;
    }

    public void setJumlah_signature(int jumlah_signature) {
        this.jumlah_signature = jumlah_signature;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<Map<String, Object>> getDetails() {
        return details;
    }

    public void setDetails(List<Map<String, Object>> details) {
        this.details = details;
    }
}
