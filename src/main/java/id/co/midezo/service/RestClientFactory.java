/*
 * Builds Retrofit clients whose OkHttp layer is chosen by three inputs: the proxy flag read from
 * EsignSingleton, the ssl argument, and whether a bearer token is given (otherwise HTTP Basic
 * credentials are used). getInstance stores the singleton and the built Retrofit in static fields.
 * The proxy and SSL helpers read proxy host, port and trust-store path from that stored singleton,
 * so getInstance must run before them. parseError and parseObject convert response bodies with the
 * Jackson converter of whichever Retrofit was built last, so one of the getInstance methods must
 * be called first or they throw NullPointerException. Every client gets 360-second connect and
 * read timeouts and attaches its Authorization header through an interceptor on each request.
 */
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
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RestClientFactory {
	/**
	 * Shared by all callers and overwritten by every getInstance or getInstanceFCM call, so
	 * parseError and parseObject use the converters of the most recently built instance.
	 */
	private static Retrofit retrofitInstance;
	/**
	 * Assigned only in getInstance; the proxy and trust-store helpers dereference it, so they
	 * depend on getInstance having run first.
	 */
	private static EsignSingleton esignSingleton;

	public static Retrofit getInstance(boolean ssl, String url, String token, String username, String password) {

		// Stored so the helper methods below can read proxy and trust-store settings from it.
		esignSingleton = EsignSingleton.getInstance();

		// Cleared first so a fresh instance replaces any earlier one; every branch below assigns
		// it again.
		retrofitInstance = null;

		if (esignSingleton.isProxy()) {
			// menggunakan proxy
			if (ssl) {
				// menggunakan ssl
				retrofitInstance = new Retrofit.Builder().client(getUnsafeOkHttpClientProxy(token, username, password))
						.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url)).build();
			} else {
				// Both branches call setClientProxy with the same arguments, and that method
				// itself chooses Bearer or Basic by the token, so the outcome is the same either
				// way.
				if (token != null) {
					// menggunakan oauth 2
					retrofitInstance = new Retrofit.Builder().client(setClientProxy(token, username, password))
							.addConverterFactory(JacksonConverterFactory.create()).baseUrl(HttpUrl.parse(url))
							.build();
				} else {
					// menggunakan basic
					retrofitInstance = new Retrofit.Builder().addConverterFactory(JacksonConverterFactory.create())
							.client(setClientProxy(token, username, password)).baseUrl(HttpUrl.parse(url)).build();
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

	/**
	 * Builds a client sending Authorization: key=<key>; it never touches esignSingleton, so it
	 * works without a prior getInstance call, but it replaces the shared instance used by
	 * parseError and parseObject.
	 */
	public static Retrofit getInstanceFCM(String url, String key) {
		retrofitInstance = new Retrofit.Builder().client(setAuth(key)).addConverterFactory(JacksonConverterFactory.create())
				.baseUrl(HttpUrl.parse(url)).build();

		return retrofitInstance;
	}

	/**
	 * Converts an error body into APIError with the last built Retrofit's Jackson converter. A
	 * read or parse failure arrives as IOException and becomes a synthetic APIError with status
	 * 4000 and the exception message appended, so that case still yields a non-null result.
	 */
	public static APIError parseError(ResponseBody hasil) {
		Converter<ResponseBody, APIError> errorConverter = retrofitInstance.responseBodyConverter(APIError.class,
				new Annotation[0]);
		APIError error = null;
		try {
			error = errorConverter.convert(hasil);
		} catch (IOException e) {
			error = new APIError();
			error.setError("Gagal membaca respon server : " + e.getMessage());
			error.setStatus_code(4000L);
		}
		return error;
	}

	/**
	 * Converting to Object lets Jackson choose the shape from the JSON itself, such as a Map for
	 * an object or a List for an array; on IOException the trace is printed and null is returned.
	 */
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

	/**
	 * Loads the JKS trust store from the classpath resource named by esignSingleton and
	 * initializes an X509 TrustManagerFactory with it; any failure propagates as one of the
	 * declared exceptions.
	 */
	private static TrustManagerFactory getTrustore() throws KeyStoreException, NoSuchAlgorithmException, IOException,
			CertificateException {
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
		KeyStore trustStore = KeyStore.getInstance("JKS");
		// If the resource is missing this stream is null, and KeyStore.load with a null stream
		// leaves an empty store instead of throwing.
		InputStream trustedCertificates = RestClientFactory.class
				.getResourceAsStream(esignSingleton.getTRUSTSTORE());
		trustStore.load(trustedCertificates, "changeit".toCharArray());
		trustManagerFactory.init(trustStore);

		return trustManagerFactory;
	}

	/**
	 * Reads the same trust store again and returns only its trusted-certificate entries, skipping
	 * key entries. An empty store yields an empty array; any exception is printed and yields null.
	 * It runs on every getAcceptedIssuers call, so each call reloads the file.
	 */
	private static X509Certificate[] getChainCert() {
		X509Certificate[] caChain = null;
		try {

			// Getting truststore
			KeyStore store = KeyStore.getInstance("JKS");
			InputStream trustedCertificates = RestClientFactory.class
					.getResourceAsStream(esignSingleton.getTRUSTSTORE());
			store.load(trustedCertificates, "changeit".toCharArray());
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

		// Non-SSL client adding Authorization: Bearer <token> to every request; addHeader appends,
		// so a request already carrying an Authorization header ends up with two.
		OkHttpClient okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder builder = chain.request().newBuilder();
				Request newRequest = builder.addHeader("Authorization",
						"Bearer " + token)
						.build();
				return chain.proceed(newRequest);
			}
		}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client oauth with ssl
	private static OkHttpClient setOAuthHeaderWithSSL(String token) {

		// Same Bearer client as setOAuthHeader, but TLS uses an SSLContext initialized from the
		// bundled trust store. If loading fails the error is only printed and sslContext stays
		// null, so sslContext.getSocketFactory() below then throws NullPointerException.
		SSLContext sslContext = null;

		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, getTrustore().getTrustManagers(), new SecureRandom());
		} catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException
				| KeyManagementException e1) {
			e1.printStackTrace();
		}

		OkHttpClient okhttpClient = new OkHttpClient.Builder()
				.sslSocketFactory(sslContext.getSocketFactory(), new X509TrustManager() {
					@Override
					public X509Certificate[] getAcceptedIssuers() {
						// Reports the trust store's certificates as accepted issuers, reloading
						// them through getChainCert each time.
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
						// Delegates to OkHttp's own verifier, which matches the host name against
						// the names in the server certificate.
						return OkHostnameVerifier.INSTANCE.verify(hostname, session);
					}
				}).addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request.Builder builder = chain.request().newBuilder();
						Request newRequest = builder
								.addHeader("Authorization", "Bearer " + token)
								.build();
						return chain.proceed(newRequest);
					}
				}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client basic auth non ssl
	private static OkHttpClient setBasicAuthHeader(String username, String password) {

		// Credentials.basic yields "Basic " plus Base64 of username:password; for username a and
		// password b the header value is Basic YTpi. The proxy builders extend this client when no
		// token is given.
		OkHttpClient okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder builder = chain.request().newBuilder();
				Request newRequest = builder
						.addHeader("Authorization",
								Credentials.basic(username, password))
						.build();
				return chain.proceed(newRequest);
			}
		}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client basic auth with ssl
	private static OkHttpClient setBasicAuthHeaderWithSSL(String username, String password) {

		// Basic-auth counterpart of setOAuthHeaderWithSSL, with the same trust-store setup and the
		// same null sslContext outcome when loading fails.
		SSLContext sslContext = null;

		try {
			sslContext = SSLContext.getInstance("TLS");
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
						return OkHostnameVerifier.INSTANCE.verify(hostname, session);
					}
				}).addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request.Builder builder = chain.request().newBuilder();
						Request newRequest = builder
								.addHeader("Authorization", Credentials.basic(username, password))
								.build();
						return chain.proceed(newRequest);
					}
				}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	// client OAuth (atau basic tanpa token) with Proxy
	private static OkHttpClient setClientProxy(String token, String username, String password) {

		// The port string goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException, and a value outside 0 to 65535 makes InetSocketAddress throw
		// IllegalArgumentException.
		Proxy proxy = new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(esignSingleton.getProxyHost(), Integer.parseInt(esignSingleton.getProxyPort())));

		OkHttpClient okhttpClient = null;

		if (token != null) {
			okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request.Builder builder = chain.request().newBuilder();
					Request newRequest = builder
							.addHeader("Authorization", "Bearer " + token)
							.build();
					return chain.proceed(newRequest);
				}
			}).proxy(proxy).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
		} else {
			// newBuilder keeps the base client's Basic-auth interceptor, so only the proxy is
			// added; the timeouts are set again to the same 360 seconds.
			okhttpClient = setBasicAuthHeader(username, password).newBuilder().proxy(proxy).readTimeout(360, TimeUnit.SECONDS)
					.connectTimeout(360, TimeUnit.SECONDS).build();
		}

		return okhttpClient;
	}

	/**
	 * Sends Authorization: key=<fcmkey> on every request; used by getInstanceFCM.
	 */
	private static OkHttpClient setAuth(String fcmkey) {
		OkHttpClient okhttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request.Builder builder = chain.request().newBuilder();
				Request newRequest = builder.addHeader("Authorization",
						"key=" + fcmkey)
						.build();
				return chain.proceed(newRequest);
			}
		}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();

		return okhttpClient;
	}

	/**
	 * Proxy client with TLS from the bundled trust store: with a token it sends Bearer, without
	 * one it builds on setBasicAuthHeader and inherits its Basic interceptor. Failures inside the
	 * try are printed and null is returned, while proxy-port parsing sits above the try and throws
	 * to the caller.
	 */
	private static OkHttpClient getUnsafeOkHttpClientProxy(String token, String username, String password) {

		Proxy proxy = new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(esignSingleton.getProxyHost(), Integer.parseInt(esignSingleton.getProxyPort())));

		OkHttpClient okhttpClient = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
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
								return OkHostnameVerifier.INSTANCE.verify(hostname, session);
							}
						}).addInterceptor(new Interceptor() {
							@Override
							public Response intercept(Chain chain) throws IOException {
								Request.Builder builder = chain.request().newBuilder();
								Request newRequest = builder
										.addHeader("Authorization", "Bearer " + token)
										.build();
								return chain.proceed(newRequest);
							}
						}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
			} else {
				okhttpClient = setBasicAuthHeader(username, password).newBuilder().proxy(proxy)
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
								return OkHostnameVerifier.INSTANCE.verify(hostname, session);
							}
						}).readTimeout(360, TimeUnit.SECONDS).connectTimeout(360, TimeUnit.SECONDS).build();
			}

			return okhttpClient;
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached only when the try block threw before the assignment, so this returns null.
		return okhttpClient;
	}

	/**
	 * Non-proxy TLS variant: with a token it sends Bearer, without one it adds no Authorization
	 * header at all, unlike the proxy variant; failures are printed and null is returned.
	 */
	private static OkHttpClient getUnsafeOkHttpClient(String token) {

		OkHttpClient okhttpClient = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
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
								return OkHostnameVerifier.INSTANCE.verify(hostname, session);
							}
						}).addInterceptor(new Interceptor() {
							@Override
							public Response intercept(Chain chain) throws IOException {
								Request.Builder builder = chain.request().newBuilder();
								Request newRequest = builder
										.addHeader("Authorization", "Bearer " + token)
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
								return OkHostnameVerifier.INSTANCE.verify(hostname, session);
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
