/*
 * Builds TLS SSLContexts per host name from two lists of HostConfig entries. getContext searches
 * the override list first when asked for the alternative, then the default list. The first entry
 * whose host matches decides the builder by its type. The builders use one CA from a raw resource,
 * that CA plus a PKCS12 client key, the provider's default managers via null arguments, or the
 * platform's default X509TrustManager. Every result is wrapped with its trust manager in an
 * SslContextConfig, and each call builds a new context. The singleton instance registers its host
 * entries in its constructor.
 */
package app.net;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.ids.AppLog;
import arrays.ArrayUtils;

import org.slf4j.Logger;

public final class SSLConfigFactory {

    private static final Logger log = AppLog.getProvider().getLogger("SSLConfigFactory");
    /**
     * Created at class initialisation, so the constructor's entries exist before any caller can
     * request a context.
     */
    public static final SSLConfigFactory instance = new SSLConfigFactory();

    /**
     * Each registration grows an array by one through ArrayUtils.append; lookups return at the
     * first host match in array order.
     */
    private HostConfig[] defaultConfigs = new HostConfig[0];
    private HostConfig[] overrideConfigs = new HostConfig[0];

    private SSLConfigFactory() {
        // forHost entries have type 2, which no switch case names, so each host registered here is
        // served by createUnsecuredContext through the default branch. The test host is in both
        // lists, so it resolves the same way whether or not alternative is set.
        addDefault(HostConfig.forHost("primary-host.example"));

        addDefault(HostConfig.forHost("test-host.example"));
        setOverride(HostConfig.forHost("test-host.example"));
    }

    private static SslContextConfig createHttpsContext(Resources resources,
                                                   int certRes) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        log.debug("initHttpsContext");
        // Reads a single X.509 certificate from the raw resource named by certRes.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream in = new BufferedInputStream(resources.openRawResource(certRes));
        Certificate ca = certificateFactory.generateCertificate(in);

        String keyStoreType = "BKS";

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream and password gives an empty keystore, which then holds only
        // the one CA entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        // This trust manager is given to the context and also returned, so callers get the same
        // instance the context uses.
        KeyStoreTrustManager trustManager = new KeyStoreTrustManager(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom uses the
        // default source.
        context.init(null, new TrustManager[]{trustManager}, null);
        return new SslContextConfig(context, trustManager);
    }

    private static SslContextConfig createMutualSslContext(Resources resources, int certRes,
                                                       int keyRes,
                                                       String keyPass)
            throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        log.debug("initMutualSSLContext");
        // load CA certificate
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream cis = new BufferedInputStream(resources.openRawResource(certRes));
        Certificate ca = certificateFactory.generateCertificate(cis);

        // create a KeyStore containing our trusted CAs
        String keyStoreType = "BKS";

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        KeyStoreTrustManager trustManager = new KeyStoreTrustManager(keyStore);

        // client PKCS12 KeyStore
        InputStream ksIs = new BufferedInputStream(resources.openRawResource(keyRes));
        KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
        // keyPass opens the PKCS12 file here and unlocks its private key at kmf.init, so one
        // password must fit both; a null keyPass throws NullPointerException at toCharArray.
        clientKeyStore.load(ksIs, keyPass.toCharArray());

        // finally, create the SSL context
        SSLContext context = SSLContext.getInstance("TLS");

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, keyPass.toCharArray());

        // The client key managers present the PKCS12 key, while the one-CA trust manager checks
        // the server chain.
        context.init(kmf.getKeyManagers(), new TrustManager[]{trustManager}, null);
        return new SslContextConfig(context, trustManager);
    }

    private static SslContextConfig createDefaultContext() throws KeyManagementException,
            NoSuchAlgorithmException {
        // SSL context with the platform's default trust managers
        SSLContext context = SSLContext.getInstance("TLS");
        // All-null init uses the provider's default key and trust managers, so the returned
        // config's trustManager is null.
        context.init(null, null, null);
        return new SslContextConfig(context, null);
    }

    private static SslContextConfig createUnsecuredContext() throws KeyManagementException,
            NoSuchAlgorithmException {
        log.debug("initUnsecuredSSLContext");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null keystore loads the platform's default trusted CAs; KeyStoreException is
            // rewrapped to fit this method's throws list.
            tmf.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
        X509TrustManager tm = null;
        // Takes the first X509TrustManager offered, since SslContextConfig needs that type;
        // finding none is an error.
        for (TrustManager candidate : tmf.getTrustManagers()) {
            if (candidate instanceof X509TrustManager) {
                tm = (X509TrustManager) candidate;
                break;
            }
        }
        if (tm == null) {
            throw new KeyManagementException("No X509TrustManager available");
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{tm}, null);
        return new SslContextConfig(context, tm);
    }

    public static final class HostConfig {

        /**
         * Chooses the builder in getContext: 0 calls createMutualSslContext, 1 createHttpsContext,
         * 3 createDefaultContext, and any other value createUnsecuredContext.
         */
        private final int type;
        private final String host;
        /**
         * Raw resource ids; forHost sets both ids to -1 and password to null, and only types 0 and
         * 1 read them.
         */
        private final int certRes;
        private final int keyRes;
        private final String password;

        private HostConfig(int type, String host, int certRes, int keyRes, String password) {
            this.type = type;
            this.host = host;
            this.certRes = certRes;
            this.keyRes = keyRes;
            this.password = password;
        }

        /**
         * Gives type 2, which getContext routes to createUnsecuredContext, so no resources are
         * needed.
         */
        public static HostConfig forHost(String host) {
            return new HostConfig(2, host, -1, -1, null);
        }
    }

    /**
     * Appends rather than replaces, so each call adds another override and earlier ones stay in
     * place.
     */
    public void setOverride(HostConfig config) {
        this.overrideConfigs = ArrayUtils.append(this.overrideConfigs, config);
    }

    public void addDefault(HostConfig config) {
        this.defaultConfigs = ArrayUtils.append(this.defaultConfigs, config);
    }

    /**
     * Same as getContext with alternative false, so override entries are never consulted.
     */
    public SslContextConfig createContext(Resources resources,
                                          String host) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        return getContext(resources, host, false);
    }

    public SslContextConfig getContext(Resources resources, String host, boolean alternative) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {
        // With no matching override, the search falls through to the default list.
        if (alternative) {
            for (HostConfig config : overrideConfigs) {
                // TextUtils.equals treats two nulls as equal, so a null host matches an entry
                // whose host is null.
                if (TextUtils.equals(config.host, host)) {
                    switch (config.type) {
                        case 0:
                            return createMutualSslContext(resources, config.certRes, config.keyRes, config.password);
                        case 1:
                            return createHttpsContext(resources, config.certRes);
                        case 3:
                            return createDefaultContext();
                        default:
                            return createUnsecuredContext();
                    }
                }
            }
        }

        for (HostConfig config : defaultConfigs) {
            if (TextUtils.equals(config.host, host)) {
                switch (config.type) {
                    case 0:
                        return createMutualSslContext(resources, config.certRes, config.keyRes, config.password);
                    case 1:
                        return createHttpsContext(resources, config.certRes);
                    case 3:
                        return createDefaultContext();
                    default:
                        return createUnsecuredContext();
                }
            }
        }
        // A host in neither list still gets a context rather than an exception; for example
        // getContext(res, "other", true) misses both loops and ends here.
        return createUnsecuredContext();
    }
}
