/*
 * Calls the remote e-signature HTTP API declared by EsignService. Each public method builds a
 * fresh Retrofit client from RestClientFactory using the URL held in EsignSingleton, sends one
 * synchronous call, and returns either the decoded body or whatever RestClientFactory.parseError
 * makes of the error body. Callers therefore receive a plain Object and must check its runtime
 * type. Before every such call, getAccessToken makes its own client-credentials request, and the
 * token it returns is handed to the factory for the real request.
 */
package id.co.midezo.service;

import id.co.midezo.service.dto.EsignSingleton;
import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.StatusRegistrasi;
import id.co.midezo.service.dto.StatusUser;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class EsignRestClient {

    /**
     * Set once in the constructor and passed as the first argument to every
     * RestClientFactory.getInstance call this class makes.
     */
    private boolean ssl = false;

    /**
     * The URL is read from this holder again on every request, while ssl is derived from it only
     * once, at construction.
     */
    private EsignSingleton esignSingleton = EsignSingleton.getInstance();

    public EsignRestClient() {
        String url = esignSingleton.getESIGN_URL();
        // the SSL flag depends on the configured service URL
        if(url.contains("https")){
            ssl = true;
        }
    }

    /**
     * Returns a StatusUser on success, otherwise the parsed error body.
     */
    public Object cekStatusUser(String nik) throws IOException {
        // getAccessToken is evaluated as an argument before the client is built, so each call
        // makes two HTTP round trips; a failed token request passes null here.
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<StatusUser> response = service.statusUser(nik)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    /**
     * ktp and image_ttd must be non-null, because their getName is called unguarded. A non-null
     * surat_rekomendasi selects the government variant, which sends nip, jabatan, unit_kerja and
     * oid_instansi and drops passphrase. Otherwise the plain variant sends passphrase and ignores
     * the four government fields.
     */
    public Object registrasi(String nik, String nama, String email, String nomor_telepon, String kota, String provinsi, String passphrase, String nip, String jabatan, String unit_kerja, String oid_instansi, File ktp, File image_ttd, File surat_rekomendasi) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);

        // The MIME types are guessed from the file name's extension only, not from the file
        // contents.
        MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
        String mimeTypeKTP = fileTypeMap.getContentType(ktp.getName());
        String mimeTypeTTD = fileTypeMap.getContentType(image_ttd.getName());
        // An unrecognised extension yields application/octet-stream. In that case the KTP falls
        // back to image/jpeg and the signature image to image/png, so a file named ktp.xyz is sent
        // as image/jpeg.
        if (mimeTypeKTP.contains("octet-stream")) {
            mimeTypeKTP = "image/jpeg";
        }
        if (mimeTypeTTD.contains("octet-stream")) {
            mimeTypeTTD = "image/png";
        }

        RequestBody fileKtp = RequestBody.create(MediaType.parse(mimeTypeKTP), ktp);
        MultipartBody.Part ktpPartFile = MultipartBody.Part.createFormData("ktp",ktp.getName(),fileKtp);

        RequestBody fileImageTtd = RequestBody.create(MediaType.parse(mimeTypeTTD), image_ttd);
        MultipartBody.Part imageTtdPartFile = MultipartBody.Part.createFormData("image_ttd",image_ttd.getName(),fileImageTtd);

        Response<StatusRegistrasi> response = null;
        if (surat_rekomendasi != null) {

            // The recommendation letter is always labelled application/pdf, whatever its name.
            RequestBody fileSR = RequestBody.create(MediaType.parse("application/pdf"), surat_rekomendasi);
            MultipartBody.Part SRPartFile = MultipartBody.Part.createFormData("surat_rekomendasi",surat_rekomendasi.getName(),fileSR);
            response = service.registrasiPemerintah(nik, nama, email, nomor_telepon, kota, provinsi, nip, jabatan, unit_kerja, oid_instansi, ktpPartFile, imageTtdPartFile, SRPartFile)
                    .execute();
        } else {
            response = service.registrasi(nik, nama, email, nomor_telepon, kota, provinsi, passphrase, ktpPartFile, imageTtdPartFile)
                    .execute();
        }

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }
    /**
     * Uploads the file as the multipart field signed_file, always declared as application/pdf.
     * Returns the service's untyped verification result or the parsed error.
     */
    public Object verify(File signed_file) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        RequestBody file = RequestBody.create(MediaType.parse("application/pdf"), signed_file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("signed_file",signed_file.getName(),file);
        Response<Object> response = service.verify(body)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }


    /**
     * Sends the six profile fields as query parameters and returns the raw decoded body or the
     * parsed error.
     */
    public Object update(String nik, String nama, String email, String nomor_telepon, String kota, String provinsi) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<Object> response = service.update(nik, nama, email, nomor_telepon, kota, provinsi)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    /**
     * Identifies the user by NIK alone and returns the untyped response body or the parsed error.
     */
    public Object revoke(String nik) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<Object> response = service.revoke(nik)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    /**
     * The NIK travels in the URL path, not in a query parameter.
     */
    public Object forgetPassphrase(String nik) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<Object> response = service.forgetPassphrase(nik)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    /**
     * A non-null subscriber takes precedence, and the request then carries id_subscriber while nik
     * is ignored. With subscriber null, nik is sent instead. passphrase and hash are forwarded
     * unchanged in both cases.
     */
    public Object getSignedHash(String passphrase, String nik, String subscriber, String hash) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null)
                .create(EsignService.class);

        Response<SignedHash> response = null;
        if (subscriber != null) {
            response = service.signedHashSubscriber(passphrase, subscriber, hash)
                    .execute();
        }else{
            response = service.signedHash(passphrase, nik, hash)
                    .execute();
        }

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    /**
     * Builds its client with the client id and secret and with no bearer token. Returns null when
     * the response is unsuccessful or an IOException is thrown, since the exception is only
     * printed.
     */
    private String getAccessToken() {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), null, esignSingleton.getESIGN_CLIENT_ID(), esignSingleton.getESIGN_CLIENT_SECRET())
                .create(EsignService.class);

        String token = null;
        try {
            Response<Object> result = service.getWsoAccessToken("client_credentials")
                    .execute();

            if (result.isSuccessful()) {
                // The body is decoded as an untyped object and read as a map that is expected to
                // hold an access_token entry.
                Map<String, String> hasil = (Map<String, String>) result.body();
                token = hasil.get("access_token").toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

}
