/*
 * Carries a document id, its hash and a field name as one unit; the constructor sets all three at
 * once and each can be replaced later. Example gets one from getHashFromPdf and passes it
 * unchanged to bundlePdf.
 */
package id.co.midezo.service.dto;

public class IDHash {

    private String id_dokumen;

    private String hash;

    private String fieldname;

    /**
     * Arguments are stored as given, in the order id, hash, field name, with no checks for null.
     */
    public IDHash(String id_dokumen,String hash,String fieldname){
        this.id_dokumen = id_dokumen;
        this.hash = hash;
        this.fieldname = fieldname;
    }

    public String getId_dokumen() {
        return id_dokumen;
    }

    public void setId_dokumen(String id_dokumen) {
        this.id_dokumen = id_dokumen;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }
}
