/*
 * Builds the OkHttp client used for image traffic. TLS comes from SslSocketFactoryBuilder with the
 * given certificates and no client key store, and every client gets an HttpFallbackInterceptor.
 * Each call builds a new client.
 */
package cn.quaderex.image.loader;

import cn.quaderex.okhttp.HttpFallbackInterceptor;

import okhttp3.OkHttpClient;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class OkHttpClientFactory {

    public static OkHttpClient createClient(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = SslSocketFactoryBuilder.createSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.sslSocketFactory(sslSocketFactory);
        // A verifier is installed only when custom certificates are given, and it delegates to the
        // platform's default HttpsURLConnection verifier, so host names are still checked against
        // the certificate.
        if (certificates != null && certificates.length > 0) {
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
        }
        HttpFallbackInterceptor httpFallbackInterceptor = new HttpFallbackInterceptor();
        builder.addInterceptor(httpFallbackInterceptor);
        return builder.build();
    }
}
