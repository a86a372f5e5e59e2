/*
 * Builds TLS pieces for HTTP clients: an SSL socket factory, an X509 trust manager and a hostname
 * verifier. TrustAllManager forwards every check to the platform's default X509 trust manager, and
 * TrustAllHostnameVerifier forwards to HttpsURLConnection's default verifier, so both give the
 * platform's standard answers.
 */
package com.weltazo.tool;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtil {

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            // TrustAllManager is constructed inside the try. If no platform trust manager exists,
            // the IllegalStateException is caught and null is returned, so callers must handle
            // null.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

    public static X509TrustManager createTrustManager() {
        // Unlike the factory, this lets a construction failure propagate as an
        // IllegalStateException.
        return new TrustAllManager();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            // Initialising with a null KeyStore loads the system's default trusted certificates.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // The first X509TrustManager found is returned. If none exists, or the factory fails,
            // the method ends by throwing IllegalStateException.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    public static class TrustAllManager implements X509TrustManager {
        /**
         * Resolved once per instance at construction; a failure here makes the constructor throw.
         */
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Each check returns normally only when the delegate accepts the chain; otherwise the
            // delegate's CertificateException propagates.
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is looked up on every call, so a later change to it takes
            // effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
