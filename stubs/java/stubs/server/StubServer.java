package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's server (the server that commands devices): a TLS server on this machine
 * that speaks the app's 7-byte-header protocol and answers each request from the request and its
 * data file (accounts, projects, devices, pin values, energy).
 *
 * <p>Start: {@code java -cp <classes>:<gson.jar> stubs.server.StubServer [dataFile] [port] [host]}
 * (defaults stubs/server-data.json, 9443, 127.0.0.1). Tests start it in-process with
 * {@link #start(File, int)} (port 0 = a free port) and stop it with {@link #stop()}.
 */
public final class StubServer {

    static final boolean verbose = Boolean.getBoolean("stubs.server.verbose");

    private final DataStore store;
    private final Dispatcher dispatcher;
    private final SSLServerSocket serverSocket;
    private final String host;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Thread acceptThread;
    private volatile boolean running = true;

    private StubServer(File data, String host, int port) throws IOException, GeneralSecurityException {
        this.store = DataStore.load(data);
        store.markAllDevicesOffline();
        this.host = host;
        this.dispatcher = new Dispatcher(this);
        this.serverSocket = (SSLServerSocket) Tls.serverContext().getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName(host));
        this.acceptThread = new Thread(this::acceptLoop, "stub-server-accept");
        this.acceptThread.setDaemon(true);
        this.acceptThread.start();
        log("listening on " + host + ":" + port() + " with data " + data);
    }

    /** Starts a server on 127.0.0.1; {@code port} 0 picks a free port (see {@link #port()}). */
    public static StubServer start(File data, int port) throws IOException, GeneralSecurityException {
        return new StubServer(data, System.getProperty("stubs.server.host", "127.0.0.1"), port);
    }

    public static StubServer start(File data, String host, int port) throws IOException, GeneralSecurityException {
        return new StubServer(data, host, port);
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server-data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9443;
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        StubServer server = start(data, host, port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.acceptThread.join();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String host() {
        return host;
    }

    /** Closes every connection and the listening socket, and writes the data file. */
    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        dropConnections();
        synchronized (store) {
            store.save();
        }
    }

    /** Closes every open connection; the app sees its stream end and reconnects. */
    public void dropConnections() {
        for (Session session : sessions) {
            session.close();
        }
    }

    /** Number of logged-in app connections of this user. */
    public int appConnections(String email) {
        return appSessions(email).size();
    }

    /** The requests received so far (the last 10000), as "command:body" with NUL shown as '|'. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** As if the device wrote a pin ("v1", "d13"...): stored, and sent to the owner's app connections. */
    public void pushHardware(String email, int projectId, int deviceId, String pin, String value) {
        synchronized (store) {
            DataStore.DeviceRef ref = deviceRef(email, projectId, deviceId);
            dispatcher.hardware.fromDevice(ref, pin.charAt(0), 'w', Body.toInt(pin.substring(1), -1), value);
            store.saveIfChanged();
        }
    }

    /** As if the device sent a notification (code 14, "{DEVICE_NAME}" is filled in by the app). */
    public void pushNotification(String email, int projectId, int deviceId, String message) {
        pushToApps(email, null, 14, Body.join(Body.target(projectId, deviceId), message));
    }

    /** As if the device set a property (label, color, min, max...) of the widgets on a virtual pin. */
    public void pushWidgetProperty(String email, int projectId, int deviceId, int pin, String property, String value) {
        synchronized (store) {
            DataStore.DeviceRef ref = deviceRef(email, projectId, deviceId);
            dispatcher.hardware.setProperty(ref, pin, property, value);
            store.saveIfChanged();
        }
    }

    /** Marks a device online or offline as if it connected or left, and tells the owner's apps. */
    public void setDeviceOnline(String email, int projectId, int deviceId, boolean online) {
        synchronized (store) {
            deviceStatusChanged(deviceRef(email, projectId, deviceId), online);
            store.saveIfChanged();
        }
    }

    /** The last stored value of a pin ("v1"...), or null. */
    public String pinValue(String email, int projectId, int deviceId, String pin) {
        synchronized (store) {
            JsonObject user = store.user(email);
            return user == null ? null
                    : DataStore.pinValue(user, projectId, deviceId, pin.charAt(0), Body.toInt(pin.substring(1), -1));
        }
    }

    /** How many values of a pin ("v3"...) the server keeps for graphs and reports. */
    public int history(String email, int projectId, int deviceId, String pin) {
        synchronized (store) {
            JsonObject history = DataStore.child(requireUser(email), "history");
            String key = Body.target(projectId, deviceId) + "-" + pin;
            return history.has(key) ? history.getAsJsonArray(key).size() : 0;
        }
    }

    public int energy(String email) {
        synchronized (store) {
            JsonObject user = store.user(email);
            return user == null ? -1 : DataStore.energy(user);
        }
    }

    public void setEnergy(String email, int energy) {
        synchronized (store) {
            DataStore.setEnergy(requireUser(email), energy);
            store.changed();
            store.saveIfChanged();
        }
    }

    /** The token of the last password reset started for this account (sent by e-mail in real life). */
    public String resetToken(String email) {
        synchronized (store) {
            String found = null;
            for (String token : store.resetTokens().keySet()) {
                if (email.equals(store.resetTokens().get(token).getAsString())) {
                    found = token;
                }
            }
            return found;
        }
    }

    /** As if the owner added a widget from another of their phones (CREATE_WIDGET 33): kept in the project. */
    public void addWidget(String email, int projectId, String widgetJson) {
        synchronized (store) {
            JsonObject project = DataStore.project(requireUser(email), projectId);
            DataStore.widgets(project).add(JsonParser.parseString(widgetJson));
            store.changed();
            store.saveIfChanged();
        }
    }

    /** The stored JSON of a project, as the profile load sends it. */
    public String projectJson(String email, int projectId) {
        synchronized (store) {
            JsonObject project = DataStore.project(requireUser(email), projectId);
            return project == null ? null : store.gson().toJson(project);
        }
    }

    // ---------------------------------------------------------------- package API

    DataStore store() {
        return store;
    }

    Dispatcher dispatcher() {
        return dispatcher;
    }

    void record(Frame frame) {
        synchronized (received) {
            if (received.size() >= 10000) {
                received.remove(0);
            }
            received.add(frame.command + ":" + frame.text().replace('\0', '|'));
        }
    }

    List<Session> appSessions(String email) {
        List<Session> result = new ArrayList<>();
        for (Session session : sessions) {
            if (session.isApp() && email.equals(session.email)) {
                result.add(session);
            }
        }
        return result;
    }

    List<Session> deviceSessions(String token) {
        List<Session> result = new ArrayList<>();
        for (Session session : sessions) {
            if (token != null && token.equals(session.deviceToken)) {
                result.add(session);
            }
        }
        return result;
    }

    boolean isOnline(JsonObject device) {
        return !deviceSessions(DataStore.stringOf(device, "token")).isEmpty();
    }

    /** Sends a frame to the user's app connections (all but {@code except}) that may see the project. */
    void pushToApps(String email, Session except, int command, String body) {
        int projectId = Body.toInt(body.split("[-\\x00]", 2)[0], -1);
        for (Session session : appSessions(email)) {
            if (session != except && (session.sharedProjectId < 0 || session.sharedProjectId == projectId)) {
                session.push(command, body);
            }
        }
    }

    /** Records a device's status and times and tells its owner's apps (codes 4 and 71). */
    void deviceStatusChanged(DataStore.DeviceRef ref, boolean online) {
        long now = System.currentTimeMillis();
        ref.device.addProperty("status", online ? "ONLINE" : "OFFLINE");
        ref.device.addProperty(online ? "connectTime" : "disconnectTime", now);
        store.changed();
        pushToApps(ref.email, null, online ? 4 : 71, Body.target(ref.projectId(), ref.deviceId()));
    }

    void onClosed(Session session) {
        sessions.remove(session);
        if (session.isDevice() && running) {
            synchronized (store) {
                DataStore.DeviceRef ref = store.findDeviceByToken(session.deviceToken);
                if (ref != null && deviceSessions(session.deviceToken).isEmpty()) {
                    deviceStatusChanged(ref, false);
                    store.saveIfChanged();
                }
            }
        }
    }

    private JsonObject requireUser(String email) {
        JsonObject user = store.user(email);
        if (user == null) {
            throw new IllegalArgumentException("no user " + email);
        }
        return user;
    }

    private DataStore.DeviceRef deviceRef(String email, int projectId, int deviceId) {
        JsonObject user = requireUser(email);
        JsonObject project = DataStore.project(user, projectId);
        JsonObject device = project == null ? null : DataStore.device(project, deviceId);
        if (device == null) {
            throw new IllegalArgumentException("no device " + projectId + "-" + deviceId + " of " + email);
        }
        return new DataStore.DeviceRef(email, user, project, device);
    }

    private void acceptLoop() {
        while (running) {
            try {
                SSLSocket socket = (SSLSocket) serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session session = new Session(this, socket);
                sessions.add(session);
                Thread thread = new Thread(session, "stub-server-session");
                thread.setDaemon(true);
                thread.start();
            } catch (SocketException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            } catch (IOException e) {
                log("accept failed: " + e);
            }
        }
    }

    static void log(String message) {
        System.out.println("[stub-server] " + message);
    }
}
