package id.co.midezo.service;

import id.co.midezo.service.dto.APIError;
import id.co.midezo.service.dto.EsignSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RestClientFactory {
	private static Retrofit retrofitInstance;
	private static EsignSingleton esignSingleton;

	public static Retrofit getInstance(boolean ssl, String url, String token, String username, String password) {

		Thread.currentThread().getContextClassLoader();

		esignSingleton = EsignSingleton.getInstance();

		retrofitInstance = null;

		if (esignSingleton.isProxy()) {
			// menggunakan proxy
			if (ssl) {
				// menggunakan ssl
				retrofitInstance = new Retrofit.Builder().client(getUnsafeOkHttpClientProxy(token))
						.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url)).build();
			} else {
				if (token != null) {
					// menggunakan oauth 2
					retrofitInstance = new Retrofit.Builder().client(setClientProxy(token))
							.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url))
							.build();
				} else {
					// tanpa autentikasi
					retrofitInstance = new Retrofit.Builder().addConverterFactory(JacksonConverterFactory.create())
							.client(setClientProxy(token)).baseUrl(HttpUrl.parse(url)).build();
				}

			}
		} else {
			// non proxy
			if (ssl) {
				// menggunakan ssl
				if (token != null) {
					retrofitInstance = new Retrofit.Builder().client(setOAuthHeaderWithSSL(token))
							.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url))
							.build();
				} else {
					retrofitInstance = new Retrofit.Builder().client(setBasicAuthHeaderWithSSL(username, password))
							.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url))
							.build();
				}
			} else {
				// menggunakan non ssl
				if (token != null) {
					// menggunakan oauth 2
					retrofitInstance = new Retrofit.Builder().client(setOAuthHeader(token))
							.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url))
							.build();
				} else {
					// menggunakan basic
					retrofitInstance = new Retrofit.Builder().client(setBasicAuthHeader(username, password))
							.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url))
							.build();
				}

			}

		}

		return retrofitInstance;

	}

	public static Retrofit getInstanceFCM(String url, String key) {
		retrofitInstance = null;
		retrofitInstance = new Retrofit.Builder().client(setAuth(key)).addConverterFactory(JacksonConverterFactory.create())
				.baseUrl(HttpUrl.parse(url)).build();

		return retrofitInstance;
	}

	public static APIError parseError(ResponseBody hasil) {
		Converter<ResponseBody, APIError> errorConverter = retrofitInstance.responseBodyConverter(APIError.class,
				new Annotation[0]);
		APIError error = null;
		try {
			error = errorConverter.convert(hasil);
		} catch (IOException e) {
			error = new APIError();
			char[] encoded = "".toCharArray();
			encoded[15] ^= 0xd01;
			error.setError(RestClientFactory$EsignRestClient.e(encoded, (short) 4632, (short) 2, (short) 0)
					+ e.getMessage());
			error.setStatus_code(4000L);
		}
		return error;
	}

	public static Object parseObject(ResponseBody hasil) {
		Converter<ResponseBody, Object> errorConverter = retrofitInstance.responseBodyConverter(Object.class,
				new Annotation[0]);
		Object object = null;
		try {
			object = errorConverter.convert(hasil);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return object;
	}

	private static TrustManagerFactory getTrustore() throws KeyStoreException, NoSuchAlgorithmException, IOException,
			CertificateException {
		char[] encoded = "".toCharArray();
		encoded[0] ^= 0x7b7a;
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(RestClientFactory$FileService.e(encoded, (short) 14695, (short) 5, (byte) 3));
		char[] encoded1 = "".toCharArray();
		encoded1[2] ^= 0x5c42;
		KeyStore trustStore = KeyStore
				.getInstance(RestClientFactory$FileService.e(encoded1, (short) 7041, (short) 1, (byte) 4));
		InputStream trustedCertificates = RestClientFactory.class
				.getResourceAsStream(esignSingleton.getTRUSTSTORE());
		char[] encoded2 = "".toCharArray();
		encoded2[5] ^= 0x2c7f;
		trustStore.load(trustedCertificates,
				RestClientFactory$FileService.e(encoded2, (short) 31041, (short) 0, (byte) 4).toCharArray());
		trustManagerFactory.init(trustStore);

		return trustManagerFactory;
	}

	private static X509Certificate[] getChainCert() {
		X509Certificate[] caChain = null;
		try {

			// Getting truststore
			char[] encoded = "".toCharArray();
			encoded[1] ^= 0xec6;
			KeyStore store = KeyStore
					.getInstance(RestClientFactory$FileService.e(encoded, (short) 20897, (short) 1, (byte) 5));
			InputStream trustedCertificates = RestClientFactory.class
					.getResourceAsStream(esignSingleton.getTRUSTSTORE());
			char[] encoded1 = "".toCharArray();
			encoded1[4] ^= 0x2452;
			store.load(trustedCertificates,
					RestClientFactory$FileService.e(encoded1, (short) 5418, (short) 3, (byte) 4).toCharArray());
			Enumeration e = store.aliases();
			List<X509Certificate> result = new ArrayList<>();
			String alias;
			while (e.hasMoreElements()) {
				alias = (String) e.nextElement();
				if (store.isCertificateEntry(alias)) {
					Certificate cert = store.getCertificate(alias);
					result.add((X509Certificate) cert);

				}
			}
			caChain = result.toArray(new X509Certificate[result.size()]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return caChain;
	}

	// client oauth non ssl
	private static OkHttpClient setOAuthHeader(String token) {

		OkHttpClient okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder builder = chain.request().newBuilder();
				char[] encoded = "".toCharArray();
				encoded[1] ^= 0x234a;
				String name = RestClientFactory$EsignRestClient.e(encoded, (short) 11477, (short) 2, (short) 3);
				char[] encoded1 = "".toCharArray();
				encoded1[3] ^= 0x6fac;
				Request newRequest = builder.addHeader(name,
						RestClientFactory$EsignRestClient.e(encoded1, (short) 818, (short) 5, (short) 5) + token)
						.build();
				return chain.proceed(newRequest);
			}
		}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client oauth with ssl
	private static OkHttpClient setOAuthHeaderWithSSL(String token) {

		SSLContext sslContext = null;

		try {
			char[] encoded = "".toCharArray();
			encoded[2] ^= 0x5534;
			sslContext = SSLContext
					.getInstance(RestClientFactory$EsignRestClient.e(encoded, (short) 6800, (short) 4, (short) 5));
			sslContext.init(null, getTrustore().getTrustManagers(), new SecureRandom());
		} catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException
				| KeyManagementException e1) {
			e1.printStackTrace();
		}

		OkHttpClient okhttpClient = new OkHttpClient.Builder()
				.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return getChainCert();
					}

					@Override
					public void checkServerTrusted(X509Certificate[] chain, String authType)
							throws CertificateException {
					}

					@Override
					public void checkClientTrusted(X509Certificate[] chain, String authType)
							throws CertificateException {
					}
				}).hostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				}).addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request.Builder builder = chain.request().newBuilder();
						char[] encoded1 = "".toCharArray();
						encoded1[7] ^= 0x1c18;
						String name = RestClientFactory$EsignRestClient.e(encoded1, (short) 546, (short) 2,
								(short) 0);
						char[] encoded2 = "".toCharArray();
						encoded2[4] ^= 0x6a6a;
						Request newRequest = builder
								.addHeader(name, RestClientFactory$EsignRestClient.e(encoded2, (short) 14072,
										(short) 5, (short) 0) + token)
								.build();
						return chain.proceed(newRequest);
					}
				}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client basic auth non ssl
	private static OkHttpClient setBasicAuthHeader(String username, String password) {

		OkHttpClient okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder builder = chain.request().newBuilder();
				char[] encoded = "".toCharArray();
				encoded[8] ^= 0x6db0;
				Request newRequest = builder
						.addHeader(RestClientFactory$FileService.e(encoded, (short) 20720, (short) 4, (byte) 4),
								Credentials.basic(username, password))
						.build();
				return chain.proceed(newRequest);
			}
		}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client basic auth with ssl
	private static OkHttpClient setBasicAuthHeaderWithSSL(String username, String password) {

		SSLContext sslContext = null;

		try {
			char[] encoded = "".toCharArray();
			encoded[0] ^= 0x5243;
			sslContext = SSLContext
					.getInstance(RestClientFactory$EsignRestClient.e(encoded, (short) 16654, (short) 3, (short) 3));
			sslContext.init(null, getTrustore().getTrustManagers(), new SecureRandom());
		} catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException
				| KeyManagementException e1) {
			e1.printStackTrace();
		}

		OkHttpClient okhttpClient = new OkHttpClient.Builder()
				.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return getChainCert();
					}

					@Override
					public void checkServerTrusted(X509Certificate[] chain, String authType)
							throws CertificateException {
					}

					@Override
					public void checkClientTrusted(X509Certificate[] chain, String authType)
							throws CertificateException {
					}
				}).hostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				}).addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request.Builder builder = chain.request().newBuilder();
						char[] encoded1 = "".toCharArray();
						encoded1[12] ^= 0x6334;
						Request newRequest = builder
								.addHeader(RestClientFactory$FileService.e(encoded1, (short) 26050, (short) 4,
										(byte) 1), Credentials.basic(username, password))
								.build();
						return chain.proceed(newRequest);
					}
				}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client OAuth with Proxy
	private static OkHttpClient setClientProxy(String token) {

		Proxy proxy = new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(esignSingleton.getProxyHost(), Integer.parseInt(esignSingleton.getProxyPort())));

		OkHttpClient okhttpClient = null;

		if (token != null) {
			okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request.Builder builder = chain.request().newBuilder();
					char[] encoded = "".toCharArray();
					encoded[9] ^= 0x2dc4;
					String name = RestClientFactory$FileService.e(encoded, (short) 13551, (short) 4, (byte) 0);
					char[] encoded1 = "".toCharArray();
					encoded1[2] ^= 0x700b;
					Request newRequest = builder
							.addHeader(name, RestClientFactory$FileService.e(encoded1, (short) 15714, (short) 2,
									(byte) 5) + token)
							.build();
					return chain.proceed(newRequest);
				}
			}).proxy(proxy).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
		} else {
			okhttpClient = new OkHttpClient.Builder().proxy(proxy).readTimeout(360, TimeUnit.SECONDS)
					.connectTimeout(360, TimeUnit.SECONDS).build();
		}

		return okhttpClient;
	}

	private static OkHttpClient setAuth(String fcmkey) {
		OkHttpClient okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder builder = chain.request().newBuilder();
				char[] encoded = "".toCharArray();
				encoded[0] ^= 0x28a4;
				String name = RestClientFactory$FileService.e(encoded, (short) 13137, (short) 2, (byte) 3);
				char[] encoded1 = "".toCharArray();
				encoded1[4] ^= 0x2174;
				Request newRequest = builder.addHeader(name,
						RestClientFactory$FileService.e(encoded1, (short) 25712, (short) 0, (byte) 3) + fcmkey)
						.build();
				return chain.proceed(newRequest);
			}
		}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	private static OkHttpClient getUnsafeOkHttpClientProxy(String token) {

		Proxy proxy = new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(esignSingleton.getProxyHost(), Integer.parseInt(esignSingleton.getProxyPort())));

		OkHttpClient okhttpClient = null;
		try {
			char[] encoded = "".toCharArray();
			encoded[2] ^= 0x904;
			SSLContext sslContext = SSLContext
					.getInstance(RestClientFactory$FileService.e(encoded, (short) 18373, (short) 3, (byte) 3));
			sslContext.init(null, getTrustore().getTrustManagers(), new SecureRandom());

			if (token != null) {
				okhttpClient = new OkHttpClient.Builder().proxy(proxy)
						.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
							@Override
							public X509Certificate[] getAcceptedIssuers() {
								return getChainCert();
							}

							@Override
							public void checkServerTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}

							@Override
							public void checkClientTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}
						}).hostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								return true;
							}
						}).addInterceptor(new Interceptor() {
							@Override
							public Response intercept(Chain chain) throws IOException {
								Request.Builder builder = chain.request().newBuilder();
								char[] encoded1 = "".toCharArray();
								encoded1[7] ^= 0x2d38;
								String name = RestClientFactory$EsignRestClient.e(encoded1, (short) 5091, (short) 4,
										(short) 4);
								char[] encoded2 = "".toCharArray();
								encoded2[6] ^= 0x2793;
								Request newRequest = builder
										.addHeader(name, RestClientFactory$EsignRestClient.e(encoded2, (short) 24436,
												(short) 0, (short) 0) + token)
										.build();
								return chain.proceed(newRequest);
							}
						}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
			} else {
				okhttpClient = new OkHttpClient.Builder().proxy(proxy)
						.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
							@Override
							public X509Certificate[] getAcceptedIssuers() {
								return getChainCert();
							}

							@Override
							public void checkServerTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}

							@Override
							public void checkClientTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}
						}).hostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								return true;
							}
						}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
			}

			return okhttpClient;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return okhttpClient;
	}

	private static OkHttpClient getUnsafeOkHttpClient(String token) {

		OkHttpClient okhttpClient = null;
		try {
			char[] encoded = "".toCharArray();
			encoded[1] ^= 0x16fe;
			SSLContext sslContext = SSLContext
					.getInstance(RestClientFactory$EsignRestClient.e(encoded, (short) 10838, (short) 3, (short) 0));
			sslContext.init(null, getTrustore().getTrustManagers(), new SecureRandom());

			if (token != null) {
				okhttpClient = new OkHttpClient.Builder()
						.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
							@Override
							public X509Certificate[] getAcceptedIssuers() {
								return getChainCert();
							}

							@Override
							public void checkServerTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}

							@Override
							public void checkClientTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}
						}).hostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								return true;
							}
						}).addInterceptor(new Interceptor() {
							@Override
							public Response intercept(Chain chain) throws IOException {
								Request.Builder builder = chain.request().newBuilder();
								char[] encoded1 = "".toCharArray();
								encoded1[12] ^= 0x78cf;
								String name = RestClientFactory$FileService.e(encoded1, (short) 32490, (short) 2,
										(byte) 5);
								char[] encoded2 = "".toCharArray();
								encoded2[2] ^= 0x23d2;
								Request newRequest = builder
										.addHeader(name, RestClientFactory$FileService.e(encoded2, (short) 11529,
												(short) 5, (byte) 3) + token)
										.build();
								return chain.proceed(newRequest);
							}
						}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
			} else {
				okhttpClient = new OkHttpClient.Builder()
						.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
							@Override
							public X509Certificate[] getAcceptedIssuers() {
								return getChainCert();
							}

							@Override
							public void checkServerTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}

							@Override
							public void checkClientTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}
						}).hostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								return true;
							}
						}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
			}

			return okhttpClient;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return okhttpClient;
	}

}
