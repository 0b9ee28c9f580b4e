/*
 * Immutable result of SSLConfigFactory pairing an SSLContext with its X509TrustManager, which is
 * null when platform defaults were used.
 */
package app.net;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class SslContextConfig {

    public final SSLContext sslContext;
    public final X509TrustManager trustManager;

    public SslContextConfig(SSLContext sslContext, X509TrustManager trustManager) {
        this.sslContext = sslContext;
        this.trustManager = trustManager;
    }
}
