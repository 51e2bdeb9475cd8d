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

    private boolean ssl = false;

    private EsignSingleton esignSingleton = EsignSingleton.getInstance();

    public EsignRestClient() {
        String url = esignSingleton.getESIGN_URL();
        // the SSL flag depends on the configured service URL
        char[] cs = "".toCharArray();
        cs[2] ^= 0x534e;
        if(url.contains(RestClientFactory$EsignRestClient.e(cs, (short) 32478, (short) 3, (short) 2))){
            ssl = true;
        }
    }

    public Object cekStatusUser(String nik) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<StatusUser> response = service.statusUser(nik)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    public Object registrasi(String nik, String nama, String email, String nomor_telepon, String kota, String provinsi, String passphrase, String nip, String jabatan, String unit_kerja, String oid_instansi, File ktp, File image_ttd, File surat_rekomendasi) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);

        MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
        String mimeTypeKTP = fileTypeMap.getContentType(ktp.getName());
        String mimeTypeTTD = fileTypeMap.getContentType(image_ttd.getName());
        char[] cs = "".toCharArray();
        cs[0] ^= 0x2082;
        if (mimeTypeKTP.contains(RestClientFactory$EsignRestClient.e(cs, (short) 1973, (short) 0, (short) 3))) {
            char[] cs1 = "".toCharArray();
            cs1[3] ^= 0x7945;
            mimeTypeKTP = RestClientFactory$EsignRestClient.e(cs1, (short) 9250, (short) 1, (short) 3);
        }
        char[] cs1 = "".toCharArray();
        cs1[3] ^= 0x3a61;
        if (mimeTypeTTD.contains(RestClientFactory$EsignRestClient.e(cs1, (short) 22056, (short) 1, (short) 5))) {
            char[] cs2 = "".toCharArray();
            cs2[7] ^= 0x36b9;
            mimeTypeTTD = RestClientFactory$EsignRestClient.e(cs2, (short) 19979, (short) 2, (short) 2);
        }

        RequestBody fileKtp = RequestBody.create(MediaType.parse(mimeTypeKTP), ktp);
        char[] cs2 = "".toCharArray();
        cs2[2] ^= 0x3fa7;
        MultipartBody.Part ktpPartFile = MultipartBody.Part.createFormData(RestClientFactory$EsignRestClient.e(cs2, (short) 6610, (short) 2, (short) 4),ktp.getName(),fileKtp);

        RequestBody fileImageTtd = RequestBody.create(MediaType.parse(mimeTypeTTD), image_ttd);
        char[] cs3 = "".toCharArray();
        cs3[3] ^= 0x6a42;
        MultipartBody.Part imageTtdPartFile = MultipartBody.Part.createFormData(RestClientFactory$EsignRestClient.e(cs3, (short) 19626, (short) 3, (short) 3),image_ttd.getName(),fileImageTtd);

        Response<StatusRegistrasi> response = null;
        if (surat_rekomendasi != null) {

            char[] cs4 = "".toCharArray();
            cs4[8] ^= 0x26df;
            RequestBody fileSR = RequestBody.create(MediaType.parse(RestClientFactory$EsignRestClient.e(cs4, (short) 2238, (short) 0, (short) 1)), surat_rekomendasi);
            char[] cs5 = "".toCharArray();
            cs5[15] ^= 0x6f7c;
            MultipartBody.Part SRPartFile = MultipartBody.Part.createFormData(RestClientFactory$EsignRestClient.e(cs5, (short) 10832, (short) 0, (short) 1),surat_rekomendasi.getName(),fileSR);
            response = service.registrasiPemerintah(nik, nama, email, nomor_telepon, kota, provinsi, nip, jabatan, unit_kerja, oid_instansi, ktpPartFile, imageTtdPartFile, SRPartFile)
                    .execute();
        } else {
            response = service.registrasi(nik, nama, email, nomor_telepon, kota, provinsi, passphrase, ktpPartFile, imageTtdPartFile)
                    .execute();
        }

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }
    public Object verify(File signed_file) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        char[] cs = "".toCharArray();
        cs[0] ^= 0x53d8;
        RequestBody file = RequestBody.create(MediaType.parse(RestClientFactory$FileService.e(cs, (short) 1632, (short) 4, (byte) 5)), signed_file);

        char[] cs1 = "".toCharArray();
        cs1[3] ^= 0x6680;
        MultipartBody.Part body = MultipartBody.Part.createFormData(RestClientFactory$FileService.e(cs1, (short) 27941, (short) 2, (byte) 1),signed_file.getName(),file);
        Response<Object> response = service.verify(body)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }


    public Object update(String nik, String nama, String email, String nomor_telepon, String kota, String provinsi) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<Object> response = service.update(nik, nama, email, nomor_telepon, kota, provinsi)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    public Object revoke(String nik) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<Object> response = service.revoke(nik)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

    public Object forgetPassphrase(String nik) throws IOException {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), getAccessToken(), null, null).create(EsignService.class);
        Response<Object> response = service.forgetPassphrase(nik)
                .execute();

        return response.isSuccessful() ? response.body() : RestClientFactory.parseError(response.errorBody());
    }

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

    private String getAccessToken() {
        EsignService service = RestClientFactory.getInstance(ssl, esignSingleton.getESIGN_URL(), null, esignSingleton.getESIGN_CLIENT_ID(), esignSingleton.getESIGN_CLIENT_SECRET())
                .create(EsignService.class);

        String token = null;
        try {
            char[] cs = "".toCharArray();
            cs[8] ^= 0x16aa;
            Response<Object> result = service.getWsoAccessToken(RestClientFactory$FileService.e(cs, (short) 14603, (short) 2, (byte) 3))
                    .execute();

            if (result.isSuccessful()) {
                Map<String, String> hasil = (Map<String, String>) result.body();
                char[] cs1 = "".toCharArray();
                cs1[1] ^= 0x17a6;
                token = hasil.get(RestClientFactory$FileService.e(cs1, (short) 10097, (short) 3, (byte) 2)).toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

}
