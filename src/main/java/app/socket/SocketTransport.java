/*
 * Carries server actions to the server over a TLS socket and tracks the login state of that
 * connection. processAction decides whether an action can join the current connection or needs a
 * new one. startConnection builds a fresh thread pool, starts a SocketReader on it and arms a
 * login timeout. When the handshake completes, onHandshakeCompleted starts a SocketWriter and a
 * PingTask on the same pool. The writer takes actions from the shared queue and shares the
 * volatile flags loginPassed, gotServerAction and lastLoginActionId with this class.
 * shutdownConnection and start tear the connection down by clearing running and stopping the pool.
 */
package app.socket;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.dispatch.ActionDispatcher;
import app.dispatch.ResponseListener;
import app.ids.ZenbefenLog;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.user.FacebookLoginAction;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.action.user.ShareLoginAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HandshakeCompletedEvent;

import org.slf4j.Logger;

public final class SocketTransport extends ActionDispatcher {

    private static final String TAG = "SocketTransport";
    private static final Logger log = ZenbefenLog.getProvider().getLogger(TAG);

    /**
     * Size of each connection's pool, which runs the reader, the writer, the PingTask and any
     * close-socket task.
     */
    private static final int MAX_WAIT_THREAD_COUNT = 7;

    /**
     * Actions waiting for SocketWriter, which blocks on take; processAction and onAction offer to
     * it, and because it is raw, the writer casts each element to ServerAction.
     */
    final BlockingQueue queue = new LinkedBlockingQueue();

    /**
     * Written on the service thread and read by the writer thread, hence volatile; the writer
     * polls these flags in its loops every 50 ms.
     */
    volatile boolean loginPassed;
    volatile boolean gotServerAction;
    /**
     * A value of -1 lets SocketWriter write the next login action; any other value makes it wait.
     */
    volatile int lastLoginActionId;
    /**
     * Set once the account's billing was checked on this connection. No billing check runs in this
     * build, so it stays false and the service keeps re-logging in when asked.
     */
    public volatile boolean billingChecked;

    /**
     * Replaced on every startConnection, so onHandshakeCompleted can compare identities and ignore
     * handshakes from an older pool.
     */
    private ExecutorService executor;
    private SocketReader reader;
    private String serverUrl;
    private String login;
    /**
     * The last action accepted; processAction uses it to decide whether a login can reuse the
     * running connection, and changeServer replays it.
     */
    private ServerAction lastAction;

    /**
     * Holds only the most recent ping's timeout, since each PingAction overwrites it; start
     * removes only that one.
     */
    private PingTimeoutTask pingTask;
    /**
     * Posted 30 000 ms after startConnection; resetSession removes it.
     */
    private DisconnectTask loginTimeout;

    /**
     * True from changeServer until beginSession; it keeps serverUrl in startConnection and stops
     * reconnectIfNeeded.
     */
    private boolean serverChanged;

    /**
     * Synchronized because getIds is reached from the service thread and from pool threads.
     */
    private final Collection pendingActions;

    public SocketTransport(int handlerId, CommunicationService service) {
        super(handlerId, service);

        this.loginPassed = false;
        this.gotServerAction = true;

        // -1 so the first login action can be written as soon as a writer starts.
        this.lastLoginActionId = -1;

        this.serverChanged = false;

        this.pendingActions = Collections.synchronizedCollection(new HashSet());
    }

    private void startConnection() {
        // A new pool is made for each connection, and every caller stops the previous pool just
        // before this call.
        executor = Executors.newFixedThreadPool(MAX_WAIT_THREAD_COUNT);

        User profile = communicationService.application.getAppUser();
        // Keeps serverUrl in step with the profile. A geo server is adopted only when serverUrl is
        // unset, and it is dropped when the profile has none, unless a server change is pending.
        // When both are set, serverUrl wins, as after changeServer.
        if (serverUrl == null && profile.geoServer != null) {
            serverUrl = profile.geoServer;
        } else if (serverUrl != null && profile.geoServer == null && !serverChanged) {
            serverUrl = null;
        }

        ZenbefenLog.debug2("start: host={} serverUrl={}", profile.server, serverUrl);

        // Remembered so processAction can see that the running connection already belongs to the
        // current user.
        this.login = profile.login;

        loginPassed = false;
        gotServerAction = true;

        // Connects to serverUrl when one is set and to the profile's server otherwise, also
        // passing the profile server and port.
        reader = new SocketReader(this, executor, serverUrl == null ? profile.server : serverUrl, profile.server, profile.port);
        executor.execute(reader);

        // Sets running before the handshake can finish, because startWriter starts nothing while
        // running is false.
        beginSession();

        loginTimeout = new DisconnectTask(this);
        handler.postDelayed(loginTimeout, 30000);
    }

    private void beginSession() {
        running = true;
        // Clearing the flag here means a later startConnection may drop serverUrl if the profile
        // has no geo server.
        serverChanged = false;
        communicationService.setLoginPending(false);
    }

    private void stopExecutor(ExecutorService executor, Runnable closeSocketTask) {
        if (executor == null) {
            return;
        }

        // The close task is queued before shutdown, because shutdown makes the pool reject new
        // tasks; a rejection is only logged.
        if (!executor.isShutdown()) {
            if (closeSocketTask != null) {
                log.error("stopThreadPool clear socketReader");
                try {
                    executor.execute(closeSocketTask);
                } catch (RejectedExecutionException e) {
                    log.error("stopThreadPool: execute", e);
                }
            }
        }
        executor.shutdown();
        try {
            //wait briefly, then force the shutdown
            if (!executor.awaitTermination(500L, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(500L, TimeUnit.MILLISECONDS)) {
                    log.error("Pool didn't terminate!");
                }
            }
        } catch (InterruptedException ie) {
            log.error("stopThreadPool", ie);
            executor.shutdownNow();
            // Restores the interrupt flag that awaitTermination cleared by throwing.
            Thread.currentThread().interrupt();
        }
    }

    private void startWriter(SocketWriter writer) {
        // Skipped when the handshake finishes after the session was stopped or its pool shut down.
        if (!executor.isShutdown() && running) {
            executor.execute(writer);
            // Pinging starts only together with a writer, so pings are only sent once a handshake
            // has completed.
            executor.execute(new PingTask(this));
        }
    }

    private ServerAction buildLoginAction(User profile) {
        return communicationService.actionFactory.createLoginAction(communicationService.application, profile);
    }

    protected Resources getAppResources() {
        return communicationService.getResources();
    }

    ResponseListener getSettings() {
        return listener;
    }

    /**
     * Returns serverUrl unless it is null or empty, otherwise the profile server; SocketWriter
     * uses it to decide whether to ask for a server first.
     */
    String getServerHost() {
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }

        return communicationService.application.getAppUser().server;
    }

    public boolean isConnected() {
        return running;
    }

    public boolean isLoggedIn() {
        return loginPassed;
    }

    boolean isServerChanged() {
        return serverChanged;
    }

    void onHandshakeCompleted(HandshakeCompletedEvent event, ExecutorService handshakeExecutor) {
        //post back to the service's handler thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A handshake whose pool has since been replaced by a newer connection starts no
                // writer, so two writers never read from the same queue.
                if (handshakeExecutor == executor) {
                    startWriter(new SocketWriter(SocketTransport.this, handshakeExecutor, event.getSocket()));
                }
            }
        });
    }

    void stopNow() {
        shutdownConnection(executor, null);
    }

    /**
     * start drops the current connection first, so the replayed action below always finds running
     * false and opens a new one. Because serverChanged is set, startConnection keeps this url even
     * when the profile has no geo server.
     */
    public void changeServer(String serverUrl) {
        this.serverUrl = serverUrl;
        serverChanged = true;

        start();

        // A login-like last action is resent as it was; otherwise a login built from the stored
        // profile is sent.
        if (lastAction instanceof LoginAction ||
                lastAction instanceof ShareLoginAction ||
                lastAction instanceof FacebookLoginAction ||
                lastAction instanceof RegisterAction ||
                lastAction instanceof ResetPasswordAction) {
            processAction(lastAction);
        } else {
            ServerAction action = buildLoginAction(communicationService.application.getAppUser());
            if (action != null) {
                processAction(action);
            }
        }
    }

    void saveSession(String session) {
        communicationService.application.setPendingToken(session);
    }

    /**
     * Clears login so processAction's same-user check cannot match until startConnection sets it
     * again.
     */
    void resetSession() {
        login = null;
        if (loginTimeout != null) {
            handler.removeCallbacks(loginTimeout);
            loginTimeout = null;
        }

        // Guarded so a second call, for example from start and then processAction, does not reset
        // the throttle or disable the connection again. Clearing running ends the writer's loops.
        if (running) {
            running = false;
            writeThrottle.reset();
            communicationService.setConnectionEnabled(false);
        }
    }

    void shutdownConnection(ExecutorService service, Runnable closeSocketTask) {
        resetSession();

        // Without an explicit task, the current reader's own close-socket task is used.
        if (closeSocketTask == null && reader != null) {
            closeSocketTask = reader.closeSocketTask();
        }
        stopExecutor(service, closeSocketTask);
    }

    @Override
    protected void onAction(ServerAction action) {
        // Queued without processAction's checks, and it still becomes lastAction.
        queue.offer(action);
        lastAction = action;
    }

    /**
     * Tears the connection down and empties the queue and the dispatcher's tracked actions rather
     * than opening anything; the next processAction finds running false and opens a new
     * connection.
     */
    @Override
    public void start() {
        log.debug("disconnect");

        shutdownConnection(executor, null);
        clearActions();
        queue.clear();

        handler.removeCallbacks(pingTask);
    }

    @Override
    protected Collection getIds() {
        return pendingActions;
    }

    @Override
    protected ConnectionType[] getConnectionTypes() {
        return ConnectionType.values();
    }

    @Override
    protected boolean isPingEnabled() {
        return true;
    }

    @Override
    protected boolean acceptsProject(Project project) {
        // No project is served before the login has passed on this connection.
        if (!loginPassed) {
            return false;
        }

        // For example, an active project with one BLE device and a Bluetooth widget that has a
        // name is refused, while the same project with no name set is accepted.
        if (project.isActive()) {
            //several devices with any connection type
            if (project.getDevices().size() > 1 &&
                    project.containsDeviceWithAnyConnection(getConnectionTypes())) {
                return true;
            }

            //BLE device: only when no BLE name is set
            if (project.containsWidgetType(WidgetType.BLUETOOTH)
                    && project.containsDeviceWithConnection(ConnectionType.BLE)) {
                Bluetooth bluetooth = (Bluetooth) project.getWidgetByType(WidgetType.BLUETOOTH);
                return bluetooth.getName() == null;
            }

            //Classic Bluetooth device: only when no name is set
            if (project.containsWidgetType(WidgetType.BLUETOOTH_SERIAL)
                    && project.containsDeviceWithConnection(ConnectionType.BLUETOOTH)) {
                BluetoothSerial bluetooth = (BluetoothSerial) project.getWidgetByType(WidgetType.BLUETOOTH_SERIAL);
                return bluetooth.getName() == null;
            }

            // Any other active project is accepted.
            return true;
        }

        return false;
    }

    @Override
    protected void sendAction(ServerAction action) {
        super.sendAction(action);
    }

    @Override
    public synchronized boolean processAction(ServerAction serverAction) {
        // Registration, share, social logins and most plain logins need a new socket. A
        // LoginAction reuses a running one only right after a password reset, or after a
        // RegisterAction with the same login and password.
        boolean needsNewConnection = false;

        boolean isResetPasswordAction = serverAction instanceof ResetPasswordAction;
        if (serverAction instanceof LoginAction) {
            // a running connection is reused only after a matching registration or a password reset
            if (!running) {
                needsNewConnection = true;
            } else if (lastAction instanceof RegisterAction) {
                RegisterAction reg = (RegisterAction) lastAction;
                LoginAction log = (LoginAction) serverAction;
                needsNewConnection = !(TextUtils.equals(reg.getLogin(), log.getLogin()) && TextUtils.equals(reg.getPassword(), log.getPassword()));
            } else {
                needsNewConnection = !(lastAction instanceof ResetPasswordAction);
            }
        } else if (serverAction instanceof FacebookLoginAction
                || serverAction instanceof ShareLoginAction
                || serverAction instanceof RegisterAction) {
            needsNewConnection = true;
        }

        // Parsed as (!needsNewConnection && running) || permission granted, so an action for a
        // running connection skips the INTERNET permission check, and every other action needs it.
        if (!needsNewConnection && running
                || ContextCompat.checkSelfPermission(communicationService.application, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            if (needsNewConnection) {
                // A second login while a login is still pending is dropped and reported as
                // accepted, and lastAction stays unchanged.
                if (running && !loginPassed) {
                    //login already in progress
                    return true;
                } else if (running && loginPassed) {
                    //already logged in as this user
                    if (login != null && login.equals(communicationService.application.getAppUser().login)) {
                        return true;
                    }
                }
                // The queue is emptied so the new action is the first one the new writer takes;
                // SocketWriter writes the head of the queue as its login action.
                shutdownConnection(executor, null);
                queue.clear();

                //send action after connect
                queue.offer(serverAction);
                startConnection();
            } else {
                // The connection is down, so the action is queued behind a fresh login built from
                // the profile. A password reset is sent alone because it needs no login.
                if (!running) {
                    queue.clear();
                    stopExecutor(executor, reader != null ? reader.closeSocketTask() : null);
                    //restart everything if needed
                    if (!isResetPasswordAction) {
                        ServerAction login = buildLoginAction(communicationService.application.getAppUser());
                        if (login != null) {
                            queue.add(login);
                        }
                    }
                    listener.onDataChanged(getIndex(), 0, 1004);
                    queue.offer(serverAction);
                    startConnection();
                } else {
                    // Writes go through the throttle only for widgets with a positive write
                    // frequency; a throttled write is dropped but still reported as accepted.
                    if (serverAction instanceof WriteValueAction) {
                        WriteValueAction action = (WriteValueAction) serverAction;
                        Project assignedProject = UserProfile.INSTANCE.getProjectById(action.getProjectId());
                        if (assignedProject != null) {
                            Widget widget = assignedProject.getWidget(action.getWidgetId());
                            if (widget instanceof WriteFrequencyWidget) {
                                WriteFrequencyWidget widgetFreq = (WriteFrequencyWidget) widget;
                                if (widgetFreq.getFrequency() > 0 && writeThrottle.throttle(action, widgetFreq)) {
                                    //skip too frequent writes
                                    return true;
                                }
                            }
                        }
                    } else if (serverAction instanceof PingAction) {
                        //reconnect if the ping gets no response in time
                        pingTask = new PingTimeoutTask((PingAction) serverAction);
                        handler.postDelayed(pingTask, 5000L);
                    }

                    log.debug("add action={}", serverAction);
                    queue.offer(serverAction);
                }
            }
            // Reached only by accepted actions that were queued or that started a connection; the
            // early returns above leave lastAction unchanged.
            lastAction = serverAction;

            return true;
        }

        // Only reached without the INTERNET permission; the listener gets code 2000 and the action
        // is dropped.
        listener.onDataChanged(getIndex(), 0, 2000);
        return false;
    }

    public void reconnectIfNeeded() {
        final User profile = communicationService.application.getAppUser();
        // Reconnects only a user who is logged in and not revoked, and never during a server
        // change.
        if (!profile.isNotLogged() && profile.logged && !profile.revoked) {
            if (!serverChanged) {
                //restart reconnect only if the socket service is logged in
                if (!running || loginPassed) {
                    log.debug("connect: relogin");
                    listener.onDataChanged(getIndex(), 0, 1004);
                    ServerAction login = buildLoginAction(profile);
                    if (login != null) {
                        processAction(login);
                    }
                }
            }
        }
    }

    String getToken() {
        return communicationService.application.getPendingToken();
    }

    String getLogin() {
        return communicationService.application.getAppUser().login;
    }

    /**
     * Runs on the handler 5000 ms after a ping was queued and checks whether the ping is still
     * tracked through hasAction.
     */
    private class PingTimeoutTask implements Runnable {

        private PingAction action;

        PingTimeoutTask(PingAction action) {
            this.action = action;
        }

        @Override
        public void run() {
            //ping still unanswered
            if (hasAction(action)) {
                // Clears login so processAction does not treat the connection as already logged in
                // for this user, which lets reconnectIfNeeded replace it.
                communicationService.setLoginPending(true);
                login = null;
                reconnectIfNeeded();
            }
            action = null;
        }
    }
}
