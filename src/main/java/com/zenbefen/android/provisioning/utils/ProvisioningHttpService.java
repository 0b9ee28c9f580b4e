/*
 * Retrofit description of the HTTP API a board serves during provisioning: it lists the Wi-Fi
 * networks the board sees, returns board details and sends configuration to /config. Each path
 * begins with a slash, so Retrofit resolves it against the host root of the base URL and drops any
 * path segment there. All three configuration calls are GET requests that carry every value as a
 * query parameter, and the overloads differ only by extra static addressing fields.
 */
package com.zenbefen.android.provisioning.utils;

import retrofit2.Call;

import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.ConfigResponse;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface ProvisioningHttpService {
    /**
     * Returns a Call, so nothing is sent until it is executed or enqueued, and the configured
     * converter turns the body into a WiFiPoint array.
     */
    @GET("/wifi_scan.json")
    Call<WiFiPoint[]> getWiFiPoints();

    /**
     * Also returns an unsent Call, converted into a single BoardInfo.
     */
    @GET("/board_info.json")
    Call<BoardInfo> getBoardInfo();

    /**
     * Minimal form: Wi-Fi credentials, the "zenbefen" value, server host, and plain and SSL ports.
     * Both int ports are always sent.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                                         @Query("pass") String pass,
                                                         @Query("zenbefen") String zenbefen,
                                                         @Query("host") String host,
                                                         @Query("port") int port,
                                                         @Query("port_ssl") int port_ssl);

    /**
     * Adds static addressing fields ip, mask, gw and dns. Retrofit omits a query parameter whose
     * value is null, so a null for any of these leaves it out of the request.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                                         @Query("pass") String pass,
                                                         @Query("zenbefen") String zenbefen,
                                                         @Query("host") String host,
                                                         @Query("port") int port,
                                                         @Query("port_ssl") int port_ssl,
                                                         @Query("ip") String ip,
                                                         @Query("mask") String mask,
                                                         @Query("gw") String gw,
                                                         @Query("dns") String dns);

    /**
     * Same as the previous overload plus a second DNS server in dns2, with the same null handling.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                                         @Query("pass") String pass,
                                                         @Query("zenbefen") String zenbefen,
                                                         @Query("host") String host,
                                                         @Query("port") int port,
                                                         @Query("port_ssl") int port_ssl,
                                                         @Query("ip") String ip,
                                                         @Query("mask") String mask,
                                                         @Query("gw") String gw,
                                                         @Query("dns") String dns,
                                                         @Query("dns2") String dns2);
}
