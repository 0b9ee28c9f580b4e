/*
 * Platform hook for protocol negotiation on SSL sockets: check support, configure the offered
 * protocols, then read the selected one.
 */
package alpn;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface AlpnPlatform {

    boolean supportsSocket(SSLSocket sslSocket);

    boolean isAvailable();

    String selectProtocol(SSLSocket sslSocket);

    void configureProtocols(SSLSocket sslSocket, String frameSize, List protocols);
}
