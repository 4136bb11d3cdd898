/*
 * Builds an SSLSocketFactory that trusts the platform's default authorities and, optionally, extra
 * X.509 certificates read from streams, with an optional BKS client key store.
 * createSslSocketFactory drives the work. It turns the certificate streams into trust managers and
 * loads key managers. It wraps the custom trust in FallbackTrustManager, which tries system trust
 * first and the supplied certificates second. With no certificates, the context uses the default
 * trust manager alone.
 */
package cn.quaderex.image.loader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketFactoryBuilder {

    /**
     * Returns the first X509TrustManager in the array, or null when none is present.
     */
    private static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager manager : trustManagers) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }

    private static X509TrustManager getDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's installed trust anchors.
        trustManagerFactory.init((KeyStore) null);
        return getX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    public static SSLSocketFactory createSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            // Null when no certificate streams are given, which selects the default trust manager
            // below.
            TrustManager[] trustManagers = createTrustManagers(certificates);
            // Null unless both a key store stream and a password are given, or if loading fails. A
            // null array lets SSLContext.init pick its default key managers.
            KeyManager[] keyManagers = createKeyManagers(bksFile, password);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager trustManager = trustManagers != null ? new FallbackTrustManager(getX509TrustManager(trustManagers)) : getDefaultTrustManager();
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] createTrustManagers(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from null creates an empty store that will hold only the supplied
            // certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream's position, so certificates passed as three streams
                // become entries 0, 1 and 2.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                try {
                    // Each stream is closed once parsed, so callers must not reuse the streams
                    // they pass in.
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    private static KeyManager[] createKeyManagers(InputStream bksFile, String password) {
        if (bksFile == null || password == null)
            return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            // The same password both unlocks the store and protects its private keys.
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A server chain passes if the platform trust accepts it, or failing that if the supplied
     * certificates do. Only the second check's CertificateException reaches the caller.
     */
    private static class FallbackTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager fallbackTrustManager;

        public FallbackTrustManager(X509TrustManager fallbackTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            this.defaultTrustManager = getX509TrustManager(trustManagerFactory.getTrustManagers());
            this.fallbackTrustManager = fallbackTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                fallbackTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
