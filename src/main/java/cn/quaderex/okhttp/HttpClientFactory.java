/*
 * Builds the app's single OkHttpClient in static initializers. The first block creates a
 * BasicParamsInterceptor that adds version=V3.0 to queries and bodies. The client block uses it,
 * so the two blocks must stay in this order. TLS uses a custom trust manager that accepts a server
 * whose leaf certificate carries the embedded public key and defers to the system trust store for
 * any other server. The hostname verifier accepts that same key when the default check fails, and
 * interceptors run in the order they are added.
 */
package cn.quaderex.okhttp;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpClientFactory {
    //预置的服务端公钥
    private static final String PINNED_PUBLIC_KEY = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100e61fe01508837a6d6375b3d3b58d15dc711751a676b282085c92b0da9c215534bcecd9e2152483da3a100196ff77d6f733fefbc00d1863ba8d5398f06901cc0783ffb7a421e5d51345824281ba6273a1030d4ab6bfdac12ad1fe79a602e063e1199c01e2fcf5bfd9f6c60de9fbd788d77f1bc29c373943a7c4014ba94577db8389dcc1fd9966b9fc9af118d382b34cc6b347f0ca7bb50066ebf298887bacfa611c0542fecd695439f52d241135bb1449f1228d16a0e95f233f3ee71547266ec0f34c045d04ef66d4163c3f0ea4a976027e46623af7d5eb3f4b44a01b9015ac77978a3be5c79d7ec2903d5e65948e21126fe96433209060ce825fb87cfd8a83af0203010001";
    //设置公共参数
    private static BasicParamsInterceptor paramsInterceptor ;
    static {
        // Static initializers run in textual order, so this block fills paramsInterceptor before
        // the client block reads it. If it ran later, a null interceptor would be added.
        BasicParamsInterceptor.Builder paramsBuilder = new BasicParamsInterceptor.Builder();
        paramsBuilder.addQueryParam("version", "V3.0");
        paramsBuilder.addBodyParam("version", "V3.0");
        paramsInterceptor=  paramsBuilder.build();
    }
    //单例OKHttpClient的初始化
    public static final OkHttpClient client;
    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        // OkHttp does not retry failed connections itself, and this client adds no
        // HttpFallbackInterceptor.
        clientBuilder.retryOnConnectionFailure(false);
        // Added first, so it sees each request before HeaderInterceptor sets the fixed headers.
        clientBuilder.addInterceptor(paramsInterceptor);
        //单向认证
        clientBuilder.sslSocketFactory(createSslContext().getSocketFactory());
        clientBuilder.hostnameVerifier(createHostnameVerifier());
        //添加自定义的header
        clientBuilder.addInterceptor(new HeaderInterceptor());
        //开启log 日志
        clientBuilder.addInterceptor(createLoggingInterceptor());
        client = clientBuilder.build();
    }
    private static HttpLoggingInterceptor createLoggingInterceptor(){
        HttpLoggingInterceptor loggingInterceptor  = new HttpLoggingInterceptor();
        // NONE logs nothing. Set HEADERS or BODY to see traffic.
        loggingInterceptor.setLevel( HttpLoggingInterceptor.Level.NONE );
        return loggingInterceptor;
    }

    /**
     * First tries the platform's default check of the hostname against the certificate. If that
     * fails, it accepts only when the peer's leaf public key matches the pinned key, and it
     * returns false when the peer is unverified.
     */
    public static javax.net.ssl.HostnameVerifier createHostnameVerifier() {
        javax.net.ssl.HostnameVerifier hostnameVerifier = new javax.net.ssl.HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                    return true;
                }
                //预置公钥的服务端证书不校验主机名
                try {
                    Certificate[] peerCertificates = session.getPeerCertificates();
                    // Only index 0, the server's own certificate, is compared.
                    return peerCertificates != null && peerCertificates.length > 0
                            && isPinnedKey(peerCertificates[0].getPublicKey().getEncoded());
                } catch (SSLPeerUnverifiedException e) {
                    return false;
                }
            }
        };
        return hostnameVerifier;
    }

    /**
     * Compares hex text rather than bytes. BigInteger(1, bytes) reads the bytes as unsigned, and
     * toString(16) drops leading zero digits, so the stored string must lack them too, while
     * equalsIgnoreCase ignores letter case. For example, bytes 0x0A 0xFF give "aff".
     */
    private static boolean isPinnedKey(byte[] encodedKey) {
        if (encodedKey == null) {
            return false;
        }
        return PINNED_PUBLIC_KEY.equalsIgnoreCase(new BigInteger(1, encodedKey).toString(16));
    }

    /**
     * 创建认证上下文（不需要客户端证书认证）
     *
     * @return sslContext
     */
    public static SSLContext createSslContext() {
        // The order of checks is: reject a null or empty chain, test the leaf key against the
        // pinned key, check the leaf's dates, and then for an unpinned leaf defer the whole chain
        // to the system trust manager. A pinned leaf passes after only the date check.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                if (null == x509Certificates) {
                    // These two checks throw the unchecked IllegalArgumentException, not
                    // CertificateException.
                    throw new IllegalArgumentException("checkServerTrusted:x509Certificate array isnull");
                }
                if (!(x509Certificates.length > 0)) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                }
                PublicKey x509Certificate0PublicKey = x509Certificates[0].getPublicKey();

                String text = x509Certificates[0].toString();

                byte[] encodedKey = x509Certificate0PublicKey.getEncoded();

                String keyHexString = new BigInteger(1, encodedKey).toString(16);
                //与预置的服务端公钥比对
                boolean isPinned = PINNED_PUBLIC_KEY.equalsIgnoreCase(keyHexString);

                try {
                    // checkValidity throws when the current time is outside the certificate's
                    // validity period. Any such exception becomes a CertificateException, for
                    // pinned and unpinned leaves alike.
                    x509Certificates[0].checkValidity();
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }

                //非预置公钥的证书交由系统信任库校验
                if (!isPinned) {
                    X509TrustManager systemTrustManager = getSystemTrustManager();
                    // With no system trust manager, an unpinned certificate is rejected, not
                    // accepted.
                    if (systemTrustManager == null) {
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                    systemTrustManager.checkServerTrusted(x509Certificates, s);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        // If getInstance or init throws, the stack trace is printed and null is returned, and the
        // client block then calls getSocketFactory on that null.
        SSLContext sslContext = null;
        try {
            //获取一个SLLContext实例
            sslContext = SSLContext.getInstance("SSL");
            //初始化（适用于单向认证的）
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    private static X509TrustManager getSystemTrustManager() {
        try {
            // A factory with the default algorithm, initialized with a null KeyStore, loads the
            // platform's default trusted certificate authorities.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned. The result is null if there is none or
            // if setup throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
