/*
 * Every HTTP call is logged in requests before any check, so requests() also lists calls that got
 * 404 or 503. Once a network is joined, every call gets 503. /config answers ok before the
 * password is checked, so a wrong password cannot be told from success by the reply, only by
 * joinedSsid staying null. The login runs on a daemon thread. stop clears the proxy properties and
 * closes that server connection; powerOff only stops the HTTP side and leaves the connection open.
 */
package stubs.board;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for a Wi-Fi board in set-up mode (a device): while it has no configuration it keeps its
 * own access point and answers the three plain-HTTP calls the app's ProvisioningHttpClient makes,
 * GET /board_info.json, /wifi_scan.json and /config?ssid=&pass=&zenbefen=&host=&port=&port_ssl=.
 * Once configured it joins the network it was given when the password matches the one that
 * network has, then logs in to the server at host:port_ssl over TLS with the token, as the
 * device (frame 29), and stays connected. With a wrong password it stays in set-up mode.
 *
 * <p>It listens on a free port of this machine and is reached as an HTTP proxy (the JVM's
 * http.proxyHost/http.proxyPort, {@link #useAsProxy()}), so the app's requests to the gateway's
 * address, port 80, arrive here whatever address the Wi-Fi gateway has.
 */
public final class BoardStandIn {

    /** What the board's radio sees: name, MAC, security ("WPA2", "OPEN"), signal and password. */
    public static final class Network {
        final String ssid;
        final String bssid;
        final String security;
        final int rssi;
        final String password;

        public Network(String ssid, String bssid, String security, int rssi, String password) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.security = security;
            this.rssi = rssi;
            this.password = password;
        }
    }

    private final JsonObject info = new JsonObject();
    private final List<Network> networks;
    private final int serverPortOverride;
    private final HttpServer http;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile SSLSocket serverConnection;
    private volatile String joinedSsid;

    /**
     * @param board      board name reported in board_info.json (the app matches it against the
     *                   device's vendor or name)
     * @param templateId the device template the board's firmware was built for ("" for none)
     * @param apSsid     the board's own access point
     * @param serverPortOverride when not 0, the port the lab forwards port_ssl to on the server's
     *                   host (the stand-in server runs on a free port)
     */
    public BoardStandIn(String board, String vendor, String templateId, String apSsid, List<Network> networks,
                        int serverPortOverride) throws IOException {
        info.addProperty("board", board);
        info.addProperty("vendor", vendor);
        info.addProperty("tmpl_id", templateId);
        info.addProperty("fw_ver", "0.1.0");
        info.addProperty("hw_ver", "1");
        info.addProperty("ssid", apSsid);
        info.addProperty("static_ip", true);
        info.addProperty("wifi_scan", true);
        this.networks = networks;
        this.serverPortOverride = serverPortOverride;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sends the JVM's plain-HTTP traffic (the board's gateway address included) to this board. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The paths and queries received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The network it joined after /config, or null while it is in set-up mode. */
    public String joinedSsid() {
        return joinedSsid;
    }

    /** Switched off: its access point and HTTP calls no longer answer. */
    public void powerOff() {
        http.stop(0);
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        SSLSocket socket = serverConnection;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        if (joinedSsid != null) {
            // configured: the access point is gone
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        switch (path) {
            case "/board_info.json":
                reply(exchange, 200, info.toString());
                break;
            case "/wifi_scan.json": {
                JsonArray list = new JsonArray();
                for (Network network : networks) {
                    JsonObject point = new JsonObject();
                    point.addProperty("ssid", network.ssid);
                    point.addProperty("bssid", network.bssid);
                    point.addProperty("sec", network.security);
                    point.addProperty("rssi", network.rssi);
                    point.addProperty("hidden", false);
                    list.add(point);
                }
                reply(exchange, 200, list.toString());
                break;
            }
            case "/config":
                configure(exchange, parse(query));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    private void configure(HttpExchange exchange, Map<String, String> query) throws IOException {
        String ssid = query.get("ssid");
        String token = query.get("zenbefen");
        String host = query.get("host");
        if (ssid == null || token == null || host == null) {
            reply(exchange, 200, "{\"status\":\"error\"}");
            return;
        }
        reply(exchange, 200, "{\"status\":\"ok\"}");
        Network network = null;
        for (Network candidate : networks) {
            if (candidate.ssid.equals(ssid)) {
                network = candidate;
            }
        }
        String pass = query.get("pass") == null ? "" : query.get("pass");
        if (network == null || !network.password.equals(pass)) {
            return; // cannot join: stays in set-up mode
        }
        joinedSsid = ssid;
        int port = serverPortOverride != 0 ? serverPortOverride : Integer.parseInt(query.get("port_ssl"));
        Thread login = new Thread(() -> logIn(host, port, token), "board-login");
        login.setDaemon(true);
        login.start();
    }

    /** Device login (29, body: the token); the connection is kept open, as a running board does. */
    private void logIn(String host, int port, String token) {
        try {
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
            serverConnection = socket;
            byte[] body = token.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(ByteBuffer.allocate(7 + body.length).put((byte) 29).putShort((short) 1)
                    .putInt(body.length).put(body).array());
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] frame = new byte[7];
            while (true) {
                in.readFully(frame);
                int length = ByteBuffer.wrap(frame, 3, 4).getInt();
                // Headers are 7 bytes, with a big-endian length at offsets 3 to 6. A body is
                // skipped only when the first byte is non-zero, so a type-0 frame is read as a
                // header alone. Nothing is ever sent back.
                if (frame[0] != 0 && length > 0) {
                    in.readFully(new byte[length]);
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
