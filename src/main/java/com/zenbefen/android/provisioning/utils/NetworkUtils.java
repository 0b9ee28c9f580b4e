/*
 * Finds the phone's Wi-Fi network and judges Wi-Fi connection state and location permission across
 * Android versions. findWifiNetwork prefers the active network when it is Wi-Fi and not Wi-Fi P2P,
 * and otherwise scans every network; getWifiNetworkInfo builds on its result. Each method branches
 * on SDK_INT, so the newer APIs are called only on versions that have them.
 */
package com.zenbefen.android.provisioning.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;

import androidx.annotation.Nullable;

import app.ids.AppLog;
import app.util.OSUtil;

public abstract class NetworkUtils {

    @Nullable
    @SuppressLint("NewApi")
    public static Network findWifiNetwork(ConnectivityManager connectivityManager) {
        // This first pass only logs each network's NetworkInfo; the result comes from the checks
        // that follow.
        Network[] allNetworks = connectivityManager.getAllNetworks();

        for (Network network : allNetworks) {
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            AppLog.debug2("getConnectedWifiNetworkInfo: network={} info={}", network, networkInfo);
        }

        // The active network wins when it is Wi-Fi, so if two Wi-Fi networks exist, the default
        // one is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (nc != null
                        && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    return activeNetwork;
                }
            }
        }

        // Fallback: the first Wi-Fi network in getAllNetworks order, or null when none exists, for
        // example when only cellular is up.
        Network[] allNetworks2 = connectivityManager.getAllNetworks();
        for (Network network : allNetworks2) {
            // From M on, capabilities decide and Wi-Fi P2P is excluded; before M, only the legacy
            // NetworkInfo type is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                if (nc != null
                        && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    return network;
                }
            } else {
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null
                        && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * Null when findWifiNetwork finds no Wi-Fi network; otherwise the legacy NetworkInfo for it,
     * which getNetworkInfo may itself return as null.
     */
    public static NetworkInfo getWifiNetworkInfo(ConnectivityManager connectivityManager) {
        final Network network = findWifiNetwork(connectivityManager);
        if (network == null) {
            return null;
        }
        return connectivityManager.getNetworkInfo(network);
    }

    public static boolean hasLocationPermission(Context context) {
        // From Q on, fine location alone is enough; on earlier versions both fine and coarse
        // location must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return OSUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return OSUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && OSUtil.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isWifiConnected(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        AppLog.debug2("isWiFiConnected: networkInfo={} wifiInfo={}", networkInfo, wifiInfo);

        // From P on, only the supplicant state counts and networkInfo is not read. Earlier
        // versions also require COMPLETED, together with either a CONNECTED detailed state or an
        // UNKNOWN state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                return true;
            }
        } else {
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    return true;
                }

                if (networkInfo.getState() == NetworkInfo.State.UNKNOWN) {
                    return true;
                }
            }
        }

        return false;
    }

}
