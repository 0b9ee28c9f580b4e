/*
 * Tracks network state through a ConnectivityManager callback and passes changes to one listener.
 * start looks up the manager, keeps the listener and registers the callback. On API 24 and up it
 * uses the default-network callback; below that it uses a request built with builder defaults. The
 * callback reports onConnected when a network has internet capability, and on API 23 and up only
 * if that network is also validated. It reports onDisconnected when a network is lost or none is
 * available. stop unregisters the callback and clears both fields, after which isConnected returns
 * false and events reach no listener.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import app.ids.AppLog;

class ConnectivityMonitorImpl implements ConnectivityMonitor.Monitor {

    private ConnectivityManager manager;
    private ConnectivityMonitor.Listener listener;

    /**
     * Kept in a final field so stop unregisters the same instance that start registered.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            AppLog.getProvider()
                    .getLogger(ConnectivityMonitorImpl.class)
                    .debug("onAvailable: network={}", network);
            // manager is null before start, after stop, or when the service lookup returned null;
            // capabilities can't be read then, so nothing is reported.
            if (manager != null) {
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                if (networkCapabilities != null
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    // The validated capability is only checked from API 23; on older versions
                    // internet capability alone counts as connected.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            AppLog.getProvider()
                                    .getLogger(ConnectivityMonitorImpl.class)
                                    .debug("onCapabilitiesChanged: onConnected");
                            if (listener != null) {
                                listener.onConnected();
                            }
                        }
                    } else {
                        AppLog.getProvider()
                                .getLogger(ConnectivityMonitorImpl.class)
                                .debug("onCapabilitiesChanged: onConnected");
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            AppLog.getProvider()
                    .getLogger(ConnectivityMonitorImpl.class)
                    .debug("onCapabilitiesChanged: network={} capabilities={}", network, networkCapabilities);
            // Unlike onAvailable this reads the capabilities passed in, so it needs no manager.
            // The platform can call it many times for one network, so the listener may get
            // onConnected repeatedly. Losing internet or validation here never reports
            // onDisconnected.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        AppLog.getProvider()
                                .getLogger(ConnectivityMonitorImpl.class)
                                .debug("onCapabilitiesChanged: onConnected");
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                } else {
                    AppLog.getProvider()
                            .getLogger(ConnectivityMonitorImpl.class)
                            .debug("onCapabilitiesChanged: onConnected");
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            AppLog.getProvider()
                    .getLogger(ConnectivityMonitorImpl.class)
                    .debug("onLost: network={}", network);
            // Any lost network reports disconnection, without checking whether another network is
            // still up.
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            AppLog.getProvider()
                    .getLogger(ConnectivityMonitorImpl.class)
                    .debug("onUnavailable");
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    @Override
    public void start(Context ctx, ConnectivityMonitor.Listener listener) {
        // If the lookup returns null, nothing is registered and the listener is not stored.
        manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            this.listener = listener;
            // registerDefaultNetworkCallback exists from API 24; older versions register for
            // networks matching a default-built NetworkRequest instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest request = new NetworkRequest.Builder().build();
                manager.registerNetworkCallback(request, networkCallback);
            }
        }
    }

    @Override
    public void stop(Context ctx) {
        // Without a successful start, manager is null and unregistering is skipped, so calling
        // stop twice does nothing more.
        if (manager != null) {
            manager.unregisterNetworkCallback(networkCallback);
        }
        manager = null;
        listener = null;
    }

    @Override
    public boolean isConnected() {
        if (manager != null) {
            // On API 23 and up only a validated active network counts; a null capabilities result,
            // as when no network is active, gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }

            // Older versions fall back to the connected flag of the active NetworkInfo.
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }
}
