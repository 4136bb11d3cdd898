package cn.quaderex.image.loader;

import cn.quaderex.okhttp.HttpFallbackInterceptor;

import g.x;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class OkHttpClientFactory {

    public static x createClient(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = SslSocketFactoryBuilder.createSslSocketFactory(certificates, null, null);
        x.b_2 builder = new x().r();
        builder.a(sslSocketFactory);
        if (certificates != null && certificates.length > 0) {
            builder.a(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            });
        }
        HttpFallbackInterceptor httpFallbackInterceptor = new HttpFallbackInterceptor();
        builder.a(httpFallbackInterceptor);
        return builder.a();
    }
}
