package com.zenbefen.android.provisioning.utils;

import client.ApiCall;

import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.ConfigResponse;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import http.GetRequest;
import http.QueryParam;

/**
 * Provisioning endpoints. All three postConfig overloads send a GET to the same path and differ
 * only in which query parameters they add.
 */
interface ProvisioningHttpService {
    @GetRequest("/wifi_scan.json")
    ApiCall<WiFiPoint[]> getWiFiPoints();

    @GetRequest("/board_info.json")
    ApiCall<BoardInfo> getBoardInfo();

    /**
     * Minimal form: Wi-Fi credentials, the "zenbefen" value, server host, and plain and SSL ports.
     * Both int ports are always sent.
     */
    @GetRequest("/config")
    ApiCall<ConfigResponse> postConfig(@QueryParam("ssid") String ssid,
                                                         @QueryParam("pass") String pass,
                                                         @QueryParam("zenbefen") String zenbefen,
                                                         @QueryParam("host") String host,
                                                         @QueryParam("port") int port,
                                                         @QueryParam("port_ssl") int port_ssl);

    /**
     * Adds static addressing: "ip", "mask", gateway as "gw", and "dns" for the DNS server.
     */
    @GetRequest("/config")
    ApiCall<ConfigResponse> postConfig(@QueryParam("ssid") String ssid,
                                                         @QueryParam("pass") String pass,
                                                         @QueryParam("zenbefen") String zenbefen,
                                                         @QueryParam("host") String host,
                                                         @QueryParam("port") int port,
                                                         @QueryParam("port_ssl") int port_ssl,
                                                         @QueryParam("ip") String ip,
                                                         @QueryParam("mask") String mask,
                                                         @QueryParam("gw") String gw,
                                                         @QueryParam("dns") String dns);

    /**
     * Same as the static form plus a second DNS server as "dns2".
     */
    @GetRequest("/config")
    ApiCall<ConfigResponse> postConfig(@QueryParam("ssid") String ssid,
                                                         @QueryParam("pass") String pass,
                                                         @QueryParam("zenbefen") String zenbefen,
                                                         @QueryParam("host") String host,
                                                         @QueryParam("port") int port,
                                                         @QueryParam("port_ssl") int port_ssl,
                                                         @QueryParam("ip") String ip,
                                                         @QueryParam("mask") String mask,
                                                         @QueryParam("gw") String gw,
                                                         @QueryParam("dns") String dns,
                                                         @QueryParam("dns2") String dns2);
}
