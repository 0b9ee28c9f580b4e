/*
 * Exposes a network monitor that reports connect and disconnect events to a Listener; create
 * builds the implementation, starts it with the caller's listener and returns it.
 */
package app.net;

import android.content.Context;

public abstract class ConnectivityMonitor {

    public interface Listener {
        void onConnected();
        void onDisconnected();
    }

    public interface Monitor {
        void start(Context ctx, Listener listener);
        void stop(Context ctx);
        boolean isConnected();
    }

    public static Monitor create(Context ctx, Listener listener) {
        Monitor monitor = new ConnectivityMonitorImpl();
        monitor.start(ctx, listener);
        return monitor;
    }
}
