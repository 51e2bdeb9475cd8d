/*
 * Declares the Retrofit endpoints of the e-signature service; EsignRestClient obtains the
 * implementation through create. Most calls send their arguments as URL query parameters, even on
 * POST. File uploads go as multipart parts, and the /token request goes as a form-encoded body.
 */
package id.co.midezo.service;

import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.StatusRegistrasi;
import id.co.midezo.service.dto.StatusUser;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EsignService {

    /**
     * The leading slash makes this path resolve from the host root and ignore any path in the base
     * URL, unlike the relative esign/... paths.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<Object> getWsoAccessToken(@Field("grant_type") String grantType);

    @POST("oauth/token")
    Call<Object> getAccessToken(@Query("client_id") String client_id,
                                @Query("client_secret") String client_secret, @Query("grant_type") String grant_type);

    /**
     * The username value is substituted into the path segment.
     */
    @GET("esign/v2/api/entity/status/{username}")
    Call<StatusUser> statusUser(@Path("username") String username);

    /**
     * Shares its path with signedHashSubscriber; the two differ only in whether the signer is sent
     * as nik or as id_subscriber.
     */
    @POST("esign/v2/api/entity/sign/hash")
    Call<SignedHash> signedHash(@Query("passphrase") String passphrase, @Query("nik") String nik,
                                @Query("hash") String hash);

    @POST("esign/v2/api/entity/sign/hash")
    Call<SignedHash> signedHashSubscriber(@Query("passphrase") String passphrase, @Query("id_subscriber") String subscriber,
                                          @Query("hash") String hash);

    @Multipart
    @POST("esign/v2/api/entity/registrasi")
    Call<StatusRegistrasi> registrasi(@Query("nik") String nik, @Query("nama") String nama, @Query("email") String email,
                                      @Query("nomor_telepon") String nomor_telepon, @Query("kota") String kota, @Query("provinsi") String provinsi,
                                      @Query("passphrase") String passphrase, @Part MultipartBody.Part ktpPartFile, @Part MultipartBody.Part imageTtdPartFile);

    /**
     * Posts to the same path as registrasi but sends the four government fields and a third file
     * part instead of passphrase.
     */
    @Multipart
    @POST("esign/v2/api/entity/registrasi")
    Call<StatusRegistrasi> registrasiPemerintah(@Query("nik") String nik, @Query("nama") String nama, @Query("email") String email,
                                                @Query("nomor_telepon") String nomor_telepon, @Query("kota") String kota, @Query("provinsi") String provinsi,
                                                @Query("nip") String nip, @Query("jabatan") String jabatan, @Query("unit_kerja") String unit_kerja, @Query("oid_instansi") String oid_instansi,
                                                @Part MultipartBody.Part ktpPartFile, @Part MultipartBody.Part imageTtdPartFile, @Part MultipartBody.Part suratRekomendasiPartFile);

    @POST("esign/v2/api/entity/user/update")
    Call<Object> update(@Query("nik") String nik, @Query("nama") String nama, @Query("email") String email,
                        @Query("nomor_telepon") String nomor_telepon, @Query("kota") String kota, @Query("provinsi") String provinsi);

    @POST("esign/v2/api/entity/user/revoke")
    Call<Object> revoke(@Query("nik") String nik);

    /**
     * A GET whose only input is the NIK placed in the path.
     */
    @GET("esign/v2/api/entity/passphrase/reset/{nik}")
    Call<Object> forgetPassphrase(@Path("nik") String nik);

    @Multipart
    @POST("esign/v2/api/entity/verify")
    Call<Object> verify(@Part MultipartBody.Part filePart);

}
