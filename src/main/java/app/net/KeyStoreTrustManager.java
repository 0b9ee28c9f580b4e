/*
 * X509 trust manager that builds the platform's default trust manager over a given key store and
 * forwards every check to it, so trust decisions rest on that store alone.
 */
package app.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts exactly the certificates held in the given key store (e.g. one bundled CA), using the
 * platform's X509 trust manager built over that store.
 */
final class KeyStoreTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing with this store makes its certificates the only trust anchors; init(null)
        // would load the system store instead.
        tmf.init(keyStore);
        X509TrustManager found = null;
        // The first X509 manager the factory returns is used.
        for (TrustManager candidate : tmf.getTrustManagers()) {
            if (candidate instanceof X509TrustManager) {
                found = (X509TrustManager) candidate;
                break;
            }
        }
        if (found == null) {
            // Thrown when the factory yields none, so construction fails instead of leaving a null
            // delegate.
            throw new KeyStoreException("No X509TrustManager for the key store");
        }
        this.delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain does not lead to an anchor in the store.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
