/*
 * Immutable description of a server choice; with no equals override, two holders with the same
 * values are still unequal to equals.
 */
package com.zenbefen.android.model;

/**
 * The server the app connects to: the built-in one (isDefault) or a custom host and port.
 */
public class ServerHolder {

    public final boolean isDefault;
    public final String host;
    public final int port;

    public ServerHolder(boolean isDefault, String host, int port) {
        this.isDefault = isDefault;
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return "ServerHolder{isDefault=" + isDefault + ", host=" + host + ", port=" + port + '}';
    }
}
