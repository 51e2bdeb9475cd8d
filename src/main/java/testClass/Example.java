/*
 * Runs the signing flow end to end: reads a PDF, asks the client for its hash and document id,
 * sends the hash to signHash with the nik and passphrase, then passes both results to bundlePdf.
 * signHash returns either a SignedHash or an APIError, so the result is checked by type before
 * use.
 */
package testClass;

import com.itextpdf.text.DocumentException;

import id.co.midezo.main.EsignClient;
import id.co.midezo.modul.pdf.SignatureProperties;
import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.commons.io.FileUtils;

public class Example {

    public static void main(String[] args) throws IOException, GeneralSecurityException, DocumentException {

        String ESIGN_URL = "";
        String ESIGN_CLIENT_ID = "";
        String ESIGN_CLIENT_SECRET = "";
        String src = "/Users/demo/Sample PDF/sample (2).pdf";
        String src_signed = "/Users/tester/Documents/absen_signed.pdf";

        String nik = "";
        String passphrase = "";
        String hash = "";
        String approved_info = "";


        EsignClient esignClient = new EsignClient(ESIGN_URL,ESIGN_CLIENT_ID,ESIGN_CLIENT_SECRET);

        SignatureProperties signatureProperties = new SignatureProperties();

        // These properties go into getHashFromPdf, so visibility has to be set before the hash is
        // taken.
        signatureProperties.setVisible(false);

        //get hash doc from pdf document
        IDHash ID_hash= esignClient.getHashFromPdf(FileUtils.readFileToByteArray(new File(src)), signatureProperties);

        System.out.println(ID_hash.getHash());


        System.out.println(ID_hash.getId_dokumen());

        SignedHash signedHash = null;
        try {
            Object object = esignClient.signHash(passphrase,nik,null, ID_hash.getHash());
            System.out.println("Object : " + object.toString());
            if(object instanceof SignedHash){
                signedHash = (SignedHash) object;
                System.out.println(signedHash.getMessage());
                System.out.println(signedHash.getSignature());
                System.out.println(signedHash.getWaktu());
            }else {
                System.out.println("sign hash error");
                // Any result that is not a SignedHash is treated as an APIError and its message
                // printed; signedHash stays null.
                APIError error = (APIError) object;
                System.out.println(error.getError());
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("error koneksi");
        }

        // Both failure paths leave signedHash null, so returning here keeps bundlePdf from getting
        // a missing signature.
        if (signedHash == null) {
            return;
        }
        // Reuses the IDHash returned by getHashFromPdf, so the signature is paired with the same
        // document id and field name its hash came from.
        esignClient.bundlePdf(ID_hash,signedHash);


        System.out.println(ID_hash.getHash());
        System.out.println(ID_hash.getId_dokumen());
        System.out.println(ID_hash.getFieldname());

        System.out.println(signedHash.getSignature());
    }

}
