/*
 * Builds a Retrofit client for the provisioning device's HTTP API at a given IP address and
 * exposes its calls. create looks up the Wi-Fi network and, when one exists, binds OkHttp's
 * sockets to it, so requests travel over Wi-Fi even when another network is the default; otherwise
 * default routing applies. Every constructor funnels into the one that builds the Retrofit service
 * with a Gson converter. The public methods return Calls that the caller still has to execute or
 * enqueue.
 */
package com.zenbefen.android.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;

import retrofit2.Call;
import retrofit2.Retrofit;

import app.ids.AppLog;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import okhttp3.OkHttpClient;

public final class ProvisioningHttpClient {

    private static final Logger log = AppLog.getProvider().getLogger("ProvisioningHttpClient");
    private ProvisioningHttpService service;

    private ProvisioningHttpClient(Network wifi, String ipAddress, boolean logsEnabled) {
        // Network.getSocketFactory makes every connection this client opens use the given network.
        this(createClientBuilder(logsEnabled).socketFactory(wifi.getSocketFactory()).build(), ipAddress);
    }

    private ProvisioningHttpClient(String ipAddress, boolean logsEnabled) {
        this(createClientBuilder(logsEnabled).build(), ipAddress);
    }

    /**
     * Logging is always enabled here, so both paths add the logging interceptor.
     */
    public static ProvisioningHttpClient create(ConnectivityManager connectivityManager, String ipAddress) {
        log.debug("create: ipAddress={}", ipAddress);

        final Network wifi = NetworkUtils.findWifiNetwork(connectivityManager);
        if (wifi != null) {
            log.debug("create: wifi={}", wifi);
            return new ProvisioningHttpClient(wifi, ipAddress, true);
        }

        return new ProvisioningHttpClient(ipAddress, true);
    }

    private ProvisioningHttpClient(OkHttpClient client, String ipAddress) {
        this.service = new Retrofit.Builder()
                .baseUrl("http://" + ipAddress)
                .addConverterFactory(gson.GsonConverterFactory.create())
                .client(client)
                .build()
                .create(ProvisioningHttpService.class);
    }

    private static OkHttpClient.Builder createClientBuilder(boolean logsEnabled) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 5 second timeouts
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.readTimeout(5L, TimeUnit.SECONDS);

        if (logsEnabled) {
            AppLog.addLoggingInterceptor(builder, "ProvisioningHttpClient");
        }

        return builder;
    }

    public Call getBoardInfo() {
        return service.getBoardInfo();
    }

    public Call getWiFiPoints() {
        return service.getWiFiPoints();
    }

    /**
     * Sends only the six server fields; any IP settings the caller holds are left out.
     */
    public Call postConfig(ServerConfig serverConfig) {
        return service.postConfig(serverConfig.SSID, serverConfig.password,
                serverConfig.token, serverConfig.host,
                serverConfig.port, serverConfig.portSSL);
    }

    public Call postConfigWithIp(ServerConfig serverConfig, IPConfig ipConfig) {
        // TextUtils.isEmpty treats null and "" alike, so either one picks the ten-argument
        // overload without dns2; a non-empty dns2 is added as an eleventh argument.
        if (TextUtils.isEmpty(ipConfig.dns2)) {
            return service.postConfig(serverConfig.SSID, serverConfig.password,
                    serverConfig.token, serverConfig.host,
                    serverConfig.port, serverConfig.portSSL,
                    ipConfig.ipAddress, ipConfig.mask, ipConfig.gateway, ipConfig.dns);
        } else {
            return service.postConfig(serverConfig.SSID, serverConfig.password,
                    serverConfig.token, serverConfig.host,
                    serverConfig.port, serverConfig.portSSL,
                    ipConfig.ipAddress, ipConfig.mask, ipConfig.gateway, ipConfig.dns, ipConfig.dns2);
        }
    }

}
