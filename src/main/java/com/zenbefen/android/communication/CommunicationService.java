/*
 * Runs an Android service that holds the cloud socket transport and any per-project Bluetooth or
 * BLE transports, sends outgoing actions to the right one, and passes incoming replies to bound
 * listeners. Callers either bind and use ServiceBinder, or start the service with intents whose
 * action strings onStartCommand turns into send, login, reconnect, register, password-reset or
 * disconnect work. Outgoing actions go through sendAction, where the HandlerRegistry handler for
 * the action id can veto them before findTransport picks a transport. Transport callbacks arrive
 * through transportListener and are posted to CommunicationHandler. onPacketReceived,
 * onPacketResponse and onTransportEvent then match replies to pending actions, decide on relogins
 * and dispatch ServerResponse objects through the binder. All transports share one id counter and
 * three sparse maps, and onCreate must build the socket transport first, because most methods here
 * use it without a null check.
 */
package com.zenbefen.android.communication;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ResponseWithProjectId;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.action.ForwardAction;
import com.zenbefen.android.model.protocol.action.ForwardHardwareAction;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.AddPushAction;
import com.zenbefen.android.model.protocol.action.user.GetEnergyAction;
import com.zenbefen.android.model.protocol.action.user.GetServerAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.action.widget.DeviceSelectorUpdateAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.notifications.Notification;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.sensors.TemperatureSensor;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.bluetooth2.BluetoothConnection;
import broadcast.LocalBroadcast;
import app.communication.handlers.HandlerRegistry;
import app.dispatch.ActionDispatcher;
import app.dispatch.ResponseListener;
import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import app.ids.ResourceIds;
import app.localserver.LocalServerApp;
import app.login.LoginActionFactory;
import app.net.ConnectivityMonitor;
import app.socket.SocketTransport;
import app.transport.BleTransport;
import app.transport.BleTransport2;
import app.transport.LightBlueBeanTransport;
import app.util.OSUtil;
import app.util.SafeParser;
import app.util.ServerHosts;
import app.util.ServerResponseCodes;
import app.widget.lifecycle.WidgetHandler;
import app.widget.lifecycle.WidgetHandlerManager;
import app.widget.lifecycle.WidgetLifecycle;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

/**
 * Started sticky and also bound. onUnbind calls stopSelf and returns true, so a later bind arrives
 * through onRebind and gets the same binder.
 */
public final class CommunicationService extends Service {

    private final Logger log = ZenbefenLog.getProvider().getLogger("CommunicationService");

    /**
     * Both are set in onCreate from the application object. actionFactory builds the login action
     * that reconnect sends.
     */
    public BaseApplication application;
    public LoginActionFactory actionFactory;

    /**
     * Looked up by action id in sendAction, sendNotSocketAction and both packet callbacks. The
     * returned handler approves outgoing actions and turns replies into ServerResponse objects.
     * onCreate passes it to application.onMessage before anything is sent.
     */
    private final HandlerRegistry transportFactory = new HandlerRegistry();

    /**
     * Handed to transports through getListener. Each callback only forwards to handler, which is
     * assigned in onCreate, so no callback may arrive before onCreate has run.
     */
    private final ResponseListener transportListener = new ResponseListener() {
        @Override
        public void onResponse(int transportId, Response response) {
            handler.postResponse(transportId, response);
        }

        @Override
        public void onBodyResponse(int transportId, ResponseWithBody response) {
            handler.postResponseWithBody(transportId, response);
        }

        @Override
        public void onDataChanged(int transportId, int transportType, int code) {
            handler.postTransportEvent(transportId, transportType, code);
        }
    };

    /**
     * Created in onCreate. It queues reconnectRunnable, delayed sends, connection changes and
     * transport callbacks.
     */
    private CommunicationHandler handler;
    /**
     * pushManager and widgetRegistry get the same load, update and refresh calls as widgetModules
     * whenever a project is added, updated or removed.
     */
    public SensorWidgetManager pushManager;
    public WidgetHandlerManager widgetRegistry;

    /**
     * Built by application.createDataSources with the handler, and each module is stopped in
     * onDestroy.
     */
    private WidgetLifecycle[] widgetModules;

    /**
     * Set by setLoginPending and by onDestroy, and read in onTransportEvent to absorb a
     * cannot-connect or close event. Declared volatile so a write is seen by whichever thread runs
     * onTransportEvent.
     */
    private volatile boolean skipReconnect = false;

    /**
     * Once true, each absorbed event leaves skipReconnect set instead of clearing it.
     */
    private volatile boolean destroyed = false;

    /**
     * Taken from the bind intent extra while billing is not yet checked, and reset to false in
     * onUnbind.
     */
    private boolean doNotCheckBilling = false;

    /**
     * Starts at 0 and is pre-incremented, so the socket transport, created first in onCreate, gets
     * id 1. Later BLE or Bluetooth transports get 2, 3 and so on.
     */
    private int transportIdCounter = 0;
    private int socketTransportId;
    /**
     * The cloud socket. It is also the fallback for every action that findTransport cannot route
     * to a local transport.
     */
    private SocketTransport socketTransport;

    /**
     * Every transport by id, the socket included. It is used to find the pending action when a
     * reply arrives, and onDestroy walks it to disconnect everything.
     */
    private final SparseArray transportsById = new SparseArray();

    /**
     * Holds the last local transport created for each project. A project with both a BLE and a
     * classic Bluetooth transport keeps only the later one here, while findProjectTransport still
     * sees both through transportsById.
     */
    private final SparseArray transportsByProjectId = new SparseArray();

    //transportId to projectId mapping
    private final SparseIntArray projectIdByTransportId = new SparseIntArray();

    /**
     * The one binder returned to every client. It owns the listener queue that all dispatching
     * goes through.
     */
    private final ServiceBinder binder = new ServiceBinder();
    /**
     * updatePushTokens and updatePushToken do nothing while this is null, and fetchPushToken asks
     * for no token while it is non-empty.
     */
    protected String pushToken;

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private ConnectivityMonitor.Monitor networkStateMonitor;
    /**
     * Stays null without the WAKE_LOCK permission or a PowerManager, and acquireWakeLock and
     * releaseWakeLock check for that.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Wall-clock milliseconds of the last relogin attempt. In onTransportEvent, a cannot-connect
     * event within 8000 ms of it waits 10000 ms instead of relogging at once. For example, a
     * failure 5000 ms after a relogin is delayed, and one 9000 ms after is retried immediately.
     */
    private long lastReconnectTime = 0;

    /**
     * A single shared instance, so removeCallbacks can cancel a pending relogin before another one
     * is queued.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnectDelayed();
        }
    };

    /**
     * Fire-and-forget: onStartCommand drops the action if the socket is not connected at that
     * moment, and the caller gets no reply.
     */
    public static void send(Context context, ServerAction action) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.SEND");
        intent.putExtra("action", action);
        context.startService(intent);
    }

    /**
     * Passes true, so reconnect sends code 1004 to listeners straight through the binder before
     * relogging; onTransportEvent's early return for 1004 does not apply to it.
     */
    private void reconnectDelayed() {
        reconnect(true);
    }

    /**
     * Relogs the user over the socket. Without network it reports code 2003 and retries in 10000
     * ms. Otherwise it cancels pending retries, records the time and sends the login action, or,
     * when the factory returns null, dispatches a USER_NOT_AUTHENTICATED LOGIN response with
     * message id 0.
     */
    private void reconnect(boolean cleanStateIfNeeded) {
        BaseApplication app = (BaseApplication) getApplication();
        User user = app.getAppUser();
        // Three separate checks. handleSpecialResponse sets revoked for codes 6 and 9, and after
        // that every relogin returns here.
        if (user.isNotLogged() || !user.logged || user.revoked) {
            return;
        }

        boolean isNetworkConnected = OSUtil.isNetworkConnected(this);

        // Listeners get code 2003 with transport type 0 on the socket's index. The retry comes
        // back through reconnectDelayed every 10000 ms until the network returns or the user is no
        // longer logged in.
        if (!isNetworkConnected) {
            log.debug("reconnect: delayed");
            ZenbefenLog.logStackTrace(log);
            binder.dispatchTransportEvent(socketTransport.getIndex(), 0, 2003);
            handler.postDelayed(reconnectRunnable, 10000);
            return;
        }

        // Cancels a queued retry so this login is not followed by a second one from the queue.
        handler.removeCallbacks(reconnectRunnable);

        if (cleanStateIfNeeded) {
            binder.dispatchTransportEvent(socketTransport.getIndex(), 0, 1004);
        }
        log.debug("reconnect: relogin");
        // Recorded before sending, so the 8000 ms window in onTransportEvent and the RECONNECT
        // intent counts from this attempt even if the login fails at once.
        lastReconnectTime = System.currentTimeMillis();

        ServerAction loginAction = this.actionFactory.createLoginAction(app, user);
        if (loginAction == null) {
            ServerResponse errorResponse = ServerResponse.obtain(0, ServerResponse.USER_NOT_AUTHENTICATED, Action.LOGIN);
            binder.dispatchServerResponse(errorResponse);
        } else {
            sendAction(loginAction);
        }
    }

    private int nextTransportId() {
        return ++transportIdCounter;
    }

    /**
     * Builds, without starting, the intent that onStartCommand turns into
     * ResetPasswordAction.reset. The password travels under the extra key "psw", and all three
     * extras must be non-empty or nothing is sent.
     */
    public static Intent resetConfirmIntent(Context context, String email, String token, String password) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_CONFIRM");
        intent.putExtra("token", token);
        intent.putExtra("email", email);
        intent.putExtra("psw", password);
        return intent;
    }

    /**
     * onStartCommand sends ResetPasswordAction.start only if the email extra is non-empty.
     */
    public static Intent resetStartIntent(Context context, String email) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_START");
        intent.putExtra("email", email);
        return intent;
    }

    /**
     * onStartCommand sends ResetPasswordAction.verify only if the token extra is non-empty.
     */
    public static Intent resetVerifyIntent(Context context, String token) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_VERIFY");
        intent.putExtra("token", token);
        return intent;
    }

    /**
     * Picks the project's device whose connection type matches the transport class: classic
     * Bluetooth for BluetoothConnection and BLE for BleTransport. Returns 0 for any other
     * transport or when the project has no such device. onPacketReceived uses it to tag forwarded
     * packets.
     */
    private int getBluetoothDeviceId(ActionDispatcher transport, Project project) {
        Device device = null;
        if (transport instanceof BluetoothConnection) {
            device = project.getDeviceByConnectionType(ConnectionType.BLUETOOTH);
        } else if (transport instanceof BleTransport) {
            device = project.getDeviceByConnectionType(ConnectionType.BLE);
        }
        return device != null ? device.getId() : 0;
    }

    /**
     * True only for action id 20. onPacketReceived uses it to decide which packets from local
     * transports are relayed to the server.
     */
    private static boolean isForwardable(short actionId) {
        return actionId == 20;
    }

    /**
     * Package-private; passes the flag to every listener registered on the binder.
     */
    void notifyConnectionState(boolean loggedIn) {
        binder.dispatchLoginState(loggedIn);
    }

    /**
     * Implemented by bound clients and registered through ServiceBinder.addListener, with calls
     * made in registration order. A ServerResponse is released by the service right after
     * dispatch, so a listener should copy what it needs instead of keeping the object.
     */
    public interface ServerResponseListener {

        void onServerResponse(ServerResponse response);

        void onTransportEvent(int transportId, int transportType, int code);

        void onLoginState(boolean loggedIn);

    }

    /**
     * Dispatches first and then releases, so the response must not be used after this call
     * returns.
     */
    public void onServerResponse(ServerResponse serverResponse) {
        log.debug("onServerResponse serverResponse={}", serverResponse);
        binder.dispatchServerResponse(serverResponse);
        serverResponse.release();
    }

    /**
     * Filters transport state codes before they reach listeners and decides on relogins. Code 1004
     * is dropped and 2000 passes straight through. 1002 and 1003 schedule a relogin, and 1005
     * schedules one only while the socket is logged in. Any other code is passed on unchanged.
     */
    protected void onTransportEvent(int transportId, int transportType, int code) {
        log.debug("onTransportEvent transportId={} transportType={} code={}", transportId, transportType, code);

        // Dropped here; reconnect sends 1004 to listeners directly through the binder instead.
        if (code == 1004) {
            return;
        }

        // Passed on without touching skipReconnect or any queued relogin.
        if (code == 2000) {
            binder.dispatchTransportEvent(transportId, transportType, code);
            return;
        }

        boolean isCannotConnectEvent = code == 1003 || code == 1002;
        boolean isConfirmReconnectOnCloseEvent = code == 1005;

        // Before onDestroy, skipReconnect absorbs exactly one cannot-connect or close event and is
        // then cleared; a second such event is handled normally. After onDestroy it stays set.
        if (skipReconnect && (isConfirmReconnectOnCloseEvent || isCannotConnectEvent)) {
            skipReconnect = destroyed;
            // Clearing both flags sends the absorbed event to the final else branch, so listeners
            // still receive it even though no relogin is scheduled.
            isCannotConnectEvent = false;
            isConfirmReconnectOnCloseEvent = false;
        }

        if (isCannotConnectEvent) {
            boolean isNetworkConnected = OSUtil.isNetworkConnected(this);

            // An immediate relogin needs network and more than 8000 ms since the last attempt. For
            // example, a failure 3000 ms after a relogin waits 10000 ms, so a failing server is
            // not hit in a tight loop.
            if (isNetworkConnected && System.currentTimeMillis() - lastReconnectTime > 8000) {
                log.debug("onTransportEvent reconnect");
                handler.removeCallbacks(reconnectRunnable);
                handler.post(reconnectRunnable); //immediately reconnect
            } else {
                log.debug("onTransportEvent reconnect delayed");
                handler.removeCallbacks(reconnectRunnable);
                handler.postDelayed(reconnectRunnable, 10000);
            }

            // Listeners hear of the failure only while the socket is not logged in; a logged-in
            // socket just gets the relogin queued above.
            if (!socketTransport.isLoggedIn()) {
                binder.dispatchTransportEvent(transportId, transportType, code);
            }

        } else if (isConfirmReconnectOnCloseEvent) {
            // When logged in, the close is followed by a relogin in 10000 ms and listeners are not
            // told. When not logged in, listeners get the event and no relogin is queued.
            log.debug("onTransportEvent confirmReconnectOnClose isLoginSuccessful={}", socketTransport.isLoggedIn());
            if (!socketTransport.isLoggedIn()) {
                binder.dispatchTransportEvent(transportId, transportType, code);
            } else {
                handler.removeCallbacks(reconnectRunnable);
                handler.postDelayed(reconnectRunnable, 10000);
            }
        } else {
            binder.dispatchTransportEvent(transportId, transportType, code);
        }
    }

    /**
     * Sends one AddPushAction for each synchronized project that has a notification widget. This
     * needs pushToken and an install id. When the id is empty it is fetched asynchronously, and
     * the loop then runs in the callback with the fetched id; a failed fetch sends nothing.
     */
    public void updatePushTokens() {
        if (pushToken == null) {
            return;
        }

        final String deviceId = application.getInstallId();
        if (TextUtils.isEmpty(deviceId)) {
            application.fetchDeviceId(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        // The cast assumes the task's result is the id as a String.
                        String id = (String) task.getResult();
                        for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
                            Notification notificationWidget = (Notification) project.getWidgetByType(WidgetType.NOTIFICATION);
                            if (notificationWidget == null) {
                                continue;
                            }

                            sendAction(new AddPushAction(project.getId(), id, pushToken));
                        }
                    }
                }
            });
            return;
        }

        // Same loop as in the callback, but using the stored install id.
        for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
            Notification notificationWidget = (Notification) project.getWidgetByType(WidgetType.NOTIFICATION);
            if (notificationWidget == null) {
                continue;
            }

            sendAction(new AddPushAction(project.getId(), deviceId, pushToken));
        }
    }

    /**
     * Single-project version of updatePushTokens. The notification widget is checked before the
     * id, so a project without one never triggers an id fetch.
     */
    public void updatePushToken(final Project project) {
        if (pushToken == null) {
            return;
        }

        Notification notificationWidget = (Notification) project.getWidgetByType(WidgetType.NOTIFICATION);
        if (notificationWidget == null) {
            return;
        }

        final String deviceId = application.getInstallId();
        if (TextUtils.isEmpty(deviceId)) {
            application.fetchDeviceId(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        String id = (String) task.getResult();
                        sendAction(new AddPushAction(project.getId(), id, pushToken));
                    }
                }
            });
            return;
        }

        sendAction(new AddPushAction(project.getId(), deviceId, pushToken));
    }

    /**
     * The isHeld check avoids releasing an unheld lock, which the platform rejects with an
     * exception.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Central send path. The handler for the action id can veto the send by returning false from
     * onActionSent. A project action goes to the transport findTransport picks, except
     * DeviceSelectorUpdateAction, which always goes to the socket. A non-project action always
     * goes to the socket. Afterwards an energy-affecting action also triggers a GetEnergyAction on
     * the socket.
     */
    public void sendAction(ServerAction action) {
        log.debug("sendAction action={}", action);

        if (!transportFactory.getHandler(action.getActionId()).onActionSent(action, this)) {
            return;
        }

        if (action instanceof ProjectServerAction) {
            ProjectServerAction projectAction = (ProjectServerAction) action;
            ActionDispatcher transport = findTransport(projectAction);
            // True when findTransport picked a local Bluetooth or BLE transport. An action that
            // Action.isTransportIndependent accepts is then sent twice: once locally and once over
            // the socket.
            boolean isTransportIndependent = transport.getIndex() != socketTransportId;

            // Skips the chosen transport entirely, even when findTransport picked a local one.
            if (action instanceof DeviceSelectorUpdateAction) {
                socketTransport.processAction(projectAction);
            } else {
                transport.processAction(action);
                //also send through socket transport
                if (isTransportIndependent && Action.isTransportIndependent(projectAction)) {
                    socketTransport.processAction(projectAction);
                }
            }
        } else {
            socketTransport.processAction(action); //any non project serverAction will be sent to socket
        }

        // Checked after routing, even for actions sent locally, so the energy request always goes
        // over the socket.
        if (Action.isEnergyAffecting(action)) {
            socketTransport.processAction(new GetEnergyAction());
        }
    }

    /**
     * A delay of 0 or less sends at once on the caller's thread. A positive delay posts a new
     * runnable to handler, which removeCallbacks(reconnectRunnable) does not cancel.
     */
    public void sendActionDelayed(final ServerAction action, long delay) {
        if (delay <= 0) {
            sendAction(action);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendAction(action);
                }
            }, delay);
        }
    }

    /**
     * Sends in list order, and each action still passes its own onActionSent check.
     */
    public void sendActions(List<ServerAction> actions) {
        for (ServerAction action : actions) {
            sendAction(action);
        }
    }

    /**
     * Every action gets the same delay, each in its own posted runnable.
     */
    public void sendActionsDelayed(List<ServerAction> actions, long delay) {
        for (ServerAction action : actions) {
            sendActionDelayed(action, delay);
        }
    }

    /**
     * The connection change is posted to the handler, while the application's force-update flag is
     * set right away to the same value.
     */
    public void setConnectionEnabled(boolean enabled) {
        handler.postConnectionChange(enabled);
        application.setForceUpdate(enabled);
    }

    /**
     * Sets skipReconnect; true makes onTransportEvent absorb the next cannot-connect or close
     * event.
     */
    public void setLoginPending(boolean paused) {
        this.skipReconnect = paused;
    }

    /**
     * Cancels any queued relogin first, so it cannot race the session being started.
     * GetEnergyAction is sent only when the application has no shared token.
     */
    public void startSession() {
        handler.removeCallbacks(reconnectRunnable);
        //init Zenbefen cloud sync
        fetchPushToken();
        setConnectionEnabled(true);
        application.setSyncEnabled(true);
        sendAction(new LoadProfileAction());
        if (!application.hasSharedToken()) {
            sendAction(new GetEnergyAction());
        }
    }

    /**
     * Acquired with no timeout and only when not already held, so repeated calls keep a single
     * reference. The lock stays held until releaseWakeLock, which onDestroy calls.
     */
    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Modules are notified in a fixed order: every entry of widgetModules, then pushManager, then
     * widgetRegistry. The wake lock is taken afterwards.
     */
    public void onProjectAdded(Project project) {
        for (WidgetLifecycle module : widgetModules) {
            module.onLoad(project);
        }
        pushManager.onLoad(project);
        widgetRegistry.onLoad(project);
        acquireWakeLock();
    }

    /**
     * Same order as onProjectAdded, with each receiver given the old widget list to compare
     * against.
     */
    public void onProjectUpdated(Project project, WidgetList oldWidgets) {
        for (WidgetLifecycle module : widgetModules) {
            module.onWidgetListUpdate(project, oldWidgets);
        }
        pushManager.onWidgetListUpdate(project, oldWidgets);
        widgetRegistry.onWidgetListUpdate(project, oldWidgets);
        acquireWakeLock();
    }

    /**
     * Decides whether to move the socket to serverUrl and records the switch in user.geoServer. If
     * serverUrl equals user.server, only a stale geoServer is cleared. If serverUrl resolves to
     * IPv6 and ServerHosts maps it to the IP in user.server, geoServer is only cleared. In every
     * other case the socket switches, geoServer is set and the user is saved. getByName may run a
     * blocking name lookup.
     */
    public void checkServerUrl(String serverUrl) {
        User user = application.getAppUser();
        log.debug("checkSocketConnect: serverUrl={} user={}", serverUrl, user);

        if (!TextUtils.equals(user.server, serverUrl)) {
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(serverUrl);
            } catch (UnknownHostException | SecurityException e) {
                ZenbefenLog.logError("Communication", "InetAddresses.forString", e);
            }

            // For example, if user.server holds the IP that ServerHosts lists for serverUrl, the
            // domain and the IP count as the same server and no switch happens.
            if (inetAddress instanceof Inet6Address) {
                String serverIp = ServerHosts.getIpForDomain(serverUrl);
                if (serverIp != null && TextUtils.equals(user.server, serverIp)) {
                    if (!TextUtils.isEmpty(user.geoServer)) {
                        user.geoServer = null;
                        application.updateUser(user);
                    }
                } else {
                    socketTransport.changeServer(serverUrl);
                    user.geoServer = serverUrl;
                    application.updateUser(user);
                }
            } else {
                socketTransport.changeServer(serverUrl);
                user.geoServer = serverUrl;
                application.updateUser(user);
            }
        } else if (!TextUtils.isEmpty(user.geoServer)) {
            user.geoServer = null;
            application.updateUser(user);
        }
    }

    /**
     * Same order as onProjectAdded, calling onRefresh on each receiver.
     */
    public void onProjectRemoved(Project project) {
        for (WidgetLifecycle module : widgetModules) {
            module.onRefresh(project);
        }
        pushManager.onRefresh(project);
        widgetRegistry.onRefresh(project);
        acquireWakeLock();
    }

    /**
     * The listener queue tolerates adds and removes during iteration without throwing, and
     * dispatch visits listeners in insertion order.
     */
    public final class ServiceBinder extends Binder {

        private final LinkedBlockingQueue listeners =
                new LinkedBlockingQueue();

        /**
         * Unlike dispatchServerResponse, an exception from one listener here stops the loop and
         * reaches the caller.
         */
        private void dispatchLoginState(boolean loggedIn) {
            for (Object listener : listeners) {
                ((ServerResponseListener) listener).onLoginState(loggedIn);
            }
        }

        /**
         * Each call is wrapped, so a failing listener is logged and the rest still receive the
         * response.
         */
        private void dispatchServerResponse(ServerResponse serverResponse) {
            for (Object listener : listeners) {
                try {
                    ((ServerResponseListener) listener).onServerResponse(serverResponse);
                } catch (Exception e) {
                    ZenbefenLog.logError("ServerService", "updateOnServerResponse", e);
                }
            }
        }

        /**
         * No per-listener catch, as in dispatchLoginState.
         */
        private void dispatchTransportEvent(int transportId, int transportType, int code) {
            for (Object listener : listeners) {
                ((ServerResponseListener) listener).onTransportEvent(transportId, transportType, code);
            }
        }

        /**
         * Skips a listener that is already queued, as judged by equals, so each listener gets each
         * dispatch once.
         */
        public void addListener(ServerResponseListener listener) {
            if (listeners.contains(listener)) {
                //already added
                return;
            }
            log.debug("addOnServerResponseListener: clazz={}",
                    listener.getClass().getSimpleName());
            listeners.add(listener);
        }

        /**
         * Delegates to the service, which creates the transport on first use and may return null
         * without BLE support or permission.
         */
        public BleTransport getBleTransport(Project project) {
            return CommunicationService.this.getBleTransport(project);
        }

        /**
         * Delegates to the service, which creates a BluetoothConnection on first use.
         */
        public BluetoothConnection getBluetoothTransport(Project project) {
            return CommunicationService.this.getBluetoothTransport(project);
        }

        public void removeListener(ServerResponseListener listener) {
            if (!listeners.contains(listener)) {
                //not contained, ignore command
                return;
            }

            log.debug("removeOnServerResponseListener: clazz={}",
                    listener.getClass().getSimpleName());
            listeners.remove(listener);
        }

        public void sendAction(ServerAction action) {
            CommunicationService.this.sendAction(action);
        }

    }

    /**
     * Picks the transport for a project action, with the socket as default and for unknown
     * projects. Device actions route by the device's connection type; other actions by the
     * project's BLUETOOTH or BLUETOOTH_SERIAL widget. A local transport is used only if it accepts
     * the action: isBufferedAction for BLE, isAllowedOffline for classic Bluetooth. Calling this
     * may create and register a transport for the project.
     */
    protected ActionDispatcher findTransport(ProjectServerAction projectAction) {
        Project project = UserProfile.INSTANCE.getProjectById(projectAction.getProjectId());
        if (project == null) {
            return socketTransport;
        }

        ActionDispatcher transport = socketTransport;
        if (projectAction instanceof DeviceServerAction) {
            int deviceId = ((DeviceServerAction) projectAction).getDeviceId();
            Device device = UserProfile.INSTANCE.getDevice(projectAction.getProjectId(), deviceId);
            if (device != null) {
                // BLE needs both the hardware feature and the connect permission; without them the
                // action stays on the socket.
                if (device.getConnectionType() == ConnectionType.BLE && OSUtil.hasBleFeature(this) && OSUtil.hasBluetoothConnectPermission(application)) {
                    BleTransport bleTransport = getBleTransport(project);
                    if (bleTransport != null && bleTransport.isBufferedAction(projectAction)) {
                        transport = bleTransport;
                    }
                } else if (device.getConnectionType() == ConnectionType.BLUETOOTH) {
                    BluetoothConnection btConnection = getBluetoothTransport(project);
                    if (btConnection.isAllowedOffline(projectAction)) {
                        transport = btConnection;
                    }
                }
            }
        } else {
            // BLUETOOTH is tested first. A project with both widget types goes through BLE when
            // BLE is available, and falls to the serial branch only when it is not.
            if (project.containsWidgetType(WidgetType.BLUETOOTH)
                    && OSUtil.hasBleFeature(this)
                    && OSUtil.hasBluetoothConnectPermission(application)) {
                BleTransport bleTransport = getBleTransport(project);
                if (bleTransport != null && bleTransport.isBufferedAction(projectAction)) {
                    transport = bleTransport;
                }
            } else if (project.containsWidgetType(WidgetType.BLUETOOTH_SERIAL)
                    && OSUtil.hasBluetoothConnectPermission(application)) {
                BluetoothConnection btConnection = getBluetoothTransport(project);
                if (btConnection.isAllowedOffline(projectAction)) {
                    transport = btConnection;
                }
            }
        }
        return transport;
    }

    /**
     * Returns the shared listener whose callbacks only post to handler.
     */
    public ResponseListener getListener() {
        return transportListener;
    }

    /**
     * While socketTransport.billingChecked is false, each bind reads doNotCheckBilling from the
     * intent and asks the socket to reconnect if needed. Every client gets the same binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (!socketTransport.billingChecked) {
            if (intent != null) {
                doNotCheckBilling = intent.getBooleanExtra("doNotCheckBilling", false);
            }
            socketTransport.reconnectIfNeeded();
        }
        return binder;
    }

    /**
     * Order matters here. The handler must exist before the data sources, the sensor manager and
     * the network monitor are given it. The socket takes its id and map entry before any local
     * transport can be created.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        application = (BaseApplication) getApplication();
        // The registry reaches the application before any action can be sent.
        application.onMessage(transportFactory);
        actionFactory = application.createModule();
        application.getModuleFactory();

        this.handler = new CommunicationHandler(this);

        Context context = getBaseContext();

        widgetRegistry = new WidgetHandlerManager(context);
        widgetModules = application.createDataSources(handler);
        pushManager = new SensorWidgetManager(context, handler);

        // Network changes become handler commands: 0 on disconnect, 1 on connect.
        networkStateMonitor = ConnectivityMonitor.create(this, new ConnectivityMonitor.Listener() {
            @Override
            public void onDisconnected() {
                log.debug("NetworkStateCompat.onDisconnected");
                handler.postCommand(0);
            }

            @Override
            public void onConnected() {
                log.debug("NetworkStateCompat.onConnected");
                handler.postCommand(1);
            }
        });

        IntentFilter filter = new IntentFilter("com.zenbefen.android.service.FCM_REFRESH");
        filter.addAction("com.zenbefen.android.service.WIDGET_UPDATE");

        LocalBroadcast.getInstance(this)
                .registerReceiver(widgetUpdateReceiver, filter);

        // The socket takes id 1 and is never put in the two project maps.
        this.socketTransportId = nextTransportId();
        this.socketTransport = new SocketTransport(socketTransportId, this);
        this.transportsById.put(socketTransportId, socketTransport);

        // Without the permission or a PowerManager, wakeLock stays null, and acquiring or
        // releasing then does nothing.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WAKE_LOCK")
                == PackageManager.PERMISSION_GRANTED) {
            final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null) {
                this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getString(ResourceIds.wakeLockTag));
            }
        }
    }

    /**
     * Queued relogins are removed before any transport is disconnected, and the socket goes last
     * among the transports. Together with the flags set below, a service being destroyed queues no
     * new login.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseWakeLock();

        for (WidgetLifecycle module : widgetModules) {
            module.stop();
        }

        // Set before the disconnects below, so no cannot-connect or close event they cause
        // schedules a reconnect.
        this.destroyed = true;
        // skipReconnect stays true from here on, because each absorbed event copies destroyed back
        // into it.
        this.skipReconnect = true;

        networkStateMonitor.stop(this);

        LocalBroadcast.getInstance(CommunicationService.this).unregisterReceiver(widgetUpdateReceiver);

        handler.removeCallbacks(reconnectRunnable);

        // Skips the socket's id, so the socket is disconnected exactly once, below.
        for (int i = 0, size = transportsById.size(); i < size; i++) {
            if (transportsById.keyAt(i) == socketTransportId) {
                continue;
            }
            ActionDispatcher transport = (ActionDispatcher) transportsById.valueAt(i);
            transport.disconnect();
        }

        socketTransport.disconnect();
        pushManager.stop();
        application.saveScrollCaches();
    }

    /**
     * Called because onUnbind returns true. It applies the same billing-check logic as onBind, and
     * clients keep using the existing binder.
     */
    @Override
    public void onRebind(Intent intent) {
        if (!socketTransport.billingChecked) {
            if (intent != null) {
                doNotCheckBilling = intent.getBooleanExtra("doNotCheckBilling", false);
            }
            socketTransport.reconnectIfNeeded();
        }
    }

    /**
     * Each intent action is mapped to its work. A null intent or action is ignored, and
     * START_STICKY is returned in every case so the system recreates the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            return START_STICKY;
        }

        String action = intent.getAction();

        if (action == null) {
            return START_STICKY;
        }

        switch (action) {
            case "com.zenbefen.android.service.SEND": {
                // SEND is dropped, not queued, when the socket is not connected, even for actions
                // that findTransport would route to a local Bluetooth transport.
                if (!socketTransport.isConnected()) {
                    break;
                }
                ServerAction serverAction = intent.getParcelableExtra("action");
                if (serverAction != null) {
                    sendAction(serverAction);
                }

                // One intent may carry a single action and a list under "actions"; the single one
                // is sent first.
                ArrayList<ServerAction> serverActions = intent.getParcelableArrayListExtra("actions");
                if (serverActions != null) {
                    for (ServerAction act : serverActions) {
                        sendAction(act);
                    }
                }
                break;
            }
            // Ignored once socketTransport.billingChecked is true.
            case "com.zenbefen.android.service.RECONNECT": {
                if (!socketTransport.billingChecked) {
                    if (OSUtil.isNetworkConnected(this) && System.currentTimeMillis() - lastReconnectTime > 8000) {
                        this.handler.removeCallbacks(reconnectRunnable);
                        this.handler.postDelayed(reconnectRunnable, 10000);
                    } else {
                        reconnectDelayed();
                    }
                }
                break;
            }
            // A logged-in socket is disconnected first. The relogin then passes false, so no 1004
            // event is sent to listeners.
            case "com.zenbefen.android.service.LOGIN":
                if (this.socketTransport.isLoggedIn()) {
                    this.socketTransport.disconnect();
                }
                reconnect(false);
                break;
            // Uses the credentials already stored on the app user, and sends nothing if login or
            // password is empty.
            case "com.zenbefen.android.service.REGISTER": {
                User user = application.getAppUser();
                if (TextUtils.isEmpty(user.login) || TextUtils.isEmpty(user.password)) {
                    break;
                }
                sendAction(new RegisterAction(user.login, user.password, application.getAppSubtitle()));
                break;
            }
            case "com.zenbefen.android.service.RESET_START": {
                String email = intent.getStringExtra("email");
                if (!TextUtils.isEmpty(email)) {
                    sendAction(ResetPasswordAction.start(email, application.getAppSubtitle()));
                }
                break;
            }
            case "com.zenbefen.android.service.RESET_VERIFY": {
                String token = intent.getStringExtra("token");
                if (!TextUtils.isEmpty(token)) {
                    sendAction(ResetPasswordAction.verify(token));
                }
                break;
            }
            case "com.zenbefen.android.service.RESET_CONFIRM": {
                String email = intent.getStringExtra("email");
                String token = intent.getStringExtra("token");
                String password = intent.getStringExtra("psw");
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(token)
                        && !TextUtils.isEmpty(password)) {
                    sendAction(ResetPasswordAction.reset(token, email, password));
                }
                break;
            }
            // Only the socket is disconnected; local Bluetooth transports stay connected.
            case "com.zenbefen.android.service.DISCONNECT":
                socketTransport.disconnect();
                break;
        }

        return START_STICKY;
    }

    /**
     * The platform calls this when all clients have unbound, and stopSelf then ends the service.
     * Returning true makes a later bind go through onRebind. Clearing doNotCheckBilling makes the
     * next bind read it afresh.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        this.doNotCheckBilling = false;
        stopSelf();
        return true;
    }

    /**
     * Returns the project's existing BLE transport, or creates one and registers it in all three
     * maps under a fresh id. Returns null only when the BLE feature or connect permission is
     * missing. LightBlueBeanTransport is chosen when a bean device matches, otherwise
     * BleTransport2. With a BLUETOOTH widget, only the device matching the widget's target id
     * counts; without one, any bean device in the project counts.
     */
    public BleTransport getBleTransport(Project project) {
        int projectId = project.getId();
        BleTransport transport = findProjectTransport(projectId, BleTransport.class);
        if (transport != null) {
            return transport;
        }

        if (!OSUtil.hasBleFeature(this) || !OSUtil.hasBluetoothConnectPermission(application)) {
            return null;
        }

        Bluetooth bleWidget = (Bluetooth) project.getWidgetByType(WidgetType.BLUETOOTH);
        int transportId = nextTransportId();
        BleTransport bleTransport;
        if (bleWidget == null) {
            if (LightBlueBeanTransport.hasBeanDevice(project)) {
                bleTransport = new LightBlueBeanTransport(transportId, this);
            } else {
                bleTransport = new BleTransport2(transportId, this);
            }
            transportsById.put(transportId, bleTransport);
            transportsByProjectId.put(projectId, bleTransport);
            projectIdByTransportId.put(transportId, projectId);
            return bleTransport;
        }

        boolean hasBeanDevice = LightBlueBeanTransport.hasBeanDeviceWithId(
                project,
                bleWidget.getTargetId()
        );
        if (hasBeanDevice) {
            bleTransport = new LightBlueBeanTransport(transportId, this);
        } else {
            bleTransport = new BleTransport2(transportId, this);
        }

        transportsById.put(transportId, bleTransport);
        transportsByProjectId.put(projectId, bleTransport);
        projectIdByTransportId.put(transportId, projectId);

        return bleTransport;
    }

    /**
     * Never returns null. It creates and registers a BluetoothConnection on first use, with no
     * feature or permission check here, and findTransport calls isAllowedOffline on the result
     * directly.
     */
    public BluetoothConnection getBluetoothTransport(Project project) {
        int projectId = project.getId();
        BluetoothConnection transport = findProjectTransport(projectId, BluetoothConnection.class);
        if (transport != null) {
            return transport;
        }

        int transportId = nextTransportId();
        BluetoothConnection transportBT = new BluetoothConnection(transportId, this);
        transportsById.put(transportId, transportBT);
        transportsByProjectId.put(projectId, transportBT);
        projectIdByTransportId.put(transportId, projectId);

        return transportBT;
    }

    /**
     * Reads transportsByProjectId, so it returns the local transport created last for the project,
     * or null. The socket is never returned.
     */
    public ActionDispatcher getTransport(int projectId) {
        return (ActionDispatcher) transportsByProjectId.get(projectId);
    }

    /**
     * Linear scan over every transport, matching both class and owning project. SparseArray keeps
     * keys sorted, so if two match, the lower and older id wins.
     */
    private <T extends ActionDispatcher> T findProjectTransport(int projectId, Class<T> type) {
        for (int i = 0, size = transportsById.size(); i < size; i++) {
            int transportId = transportsById.keyAt(i);
            Object transport = transportsById.valueAt(i);
            if (type.isInstance(transport) && projectIdByTransportId.get(transportId, -1) == projectId) {
                return type.cast(transport);
            }
        }
        return null;
    }

    /**
     * Asks Firebase for the messaging token unless one is already stored. It uses the
     * LocalServerApp instance when the application reports Firebase enabled, otherwise the default
     * instance, and stops if that is null. Only success has a listener: the token is posted to
     * handler.
     */
    public void fetchPushToken() {
        if (!TextUtils.isEmpty(pushToken)) {
            return;
        }

        FirebaseMessaging firebaseMessaging;
        if (application.isFirebaseEnabled()) {
            firebaseMessaging = LocalServerApp.getMessagingInstance(application);
        } else {
            firebaseMessaging = FirebaseMessaging.getInstance();
        }
        if (firebaseMessaging == null) {
            return;
        }

        firebaseMessaging.getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        handler.postAuthToken(token);
                    }
                });
    }

    /**
     * Returns true when the caller should stop and only release the raw reply. Replies to a
     * ForwardHardwareAction, to action id 66 or to a PingAction are consumed, and for 66 a code of
     * 200 also stops the service. Code 8 is always consumed. Code 17 for a graph request is
     * rebuilt and dispatched here, and code 18 with a project id triggers a device reload. Codes 6
     * and 9 may revoke the user but still return false.
     */
    protected boolean handleSpecialResponse(short responseCode, Response response, ServerAction serverAction) {
        if (serverAction != null) {
            if (serverAction instanceof ForwardHardwareAction) {
                return true;
            }
            if (serverAction.getActionId() == 66) {
                if (responseCode == 200) {
                    stopSelf();
                }
                return true;
            }
            if (serverAction instanceof PingAction) {
                return true;
            }
        }

        if (responseCode == 8) {
            return true;
        }

        if (responseCode == 17) {
            // Only a graph request gets this handling. Code 17 for any other action returns false
            // and is dispatched as usual.
            if (serverAction instanceof GetSuperGraphDataAction) {
                GetSuperGraphDataAction action = (GetSuperGraphDataAction) serverAction;
                GetSuperGraphDataResponse getSuperGraphDataResponse = new GetSuperGraphDataResponse(
                        response.getMessageId(), true, action);

                int projectId = action.getProjectId();
                getSuperGraphDataResponse.setProjectId(projectId);
                // The graph handler is updated only when the project exists and is active and the
                // widget exists. Listeners get the response in every case.
                if (UserProfile.INSTANCE.hasActiveProjects()) {
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project != null && project.isActive()) {
                        Widget widget = project.getWidget(action.getWidgetId());
                        if (widget != null) {
                            WidgetHandler graphHandler = widgetRegistry.getHandler(WidgetType.ENHANCED_GRAPH);
                            if (graphHandler != null) {
                                //update only during application is active
                                graphHandler.onServerResponse(getBaseContext(), project, widget, getSuperGraphDataResponse);
                            }
                        }
                    }
                }

                //do propagate to listener to handle on opened project/graph
                binder.dispatchServerResponse(getSuperGraphDataResponse);
                return true;
            }
        } else if (responseCode == 18) {
            // The dispatched response carries only the message id, the code and the project id.
            // GetDevicesAction then reloads that project's devices.
            if (response instanceof ResponseWithProjectId) {
                ResponseWithProjectId sr = (ResponseWithProjectId) response;
                ServerResponse updateProjectResponse = ServerResponse.obtain(response.getMessageId(), responseCode);
                updateProjectResponse.setProjectId(sr.getProjectId());
                binder.dispatchServerResponse(updateProjectResponse);

                sendAction(new GetDevicesAction(sr.getProjectId()));
                return true;
            }
        } else if ((responseCode == 6 || responseCode == 9)
                && application.hasSharedToken() && socketTransport.billingChecked) {
            //mark current user token as revoked
            application.getAppUser().revoked = true;
            // After revoked is set, any relogin triggered by this disconnect returns early in
            // reconnect. The method still returns false, so the reply is dispatched normally.
            socketTransport.disconnect();
        }

        return false;
    }

    /**
     * With 0 the service stops itself if the application is not configured. Any other value relogs
     * at once while billing is not yet checked.
     */
    void onConnectivityChanged(int connected) {
        if (connected == 0) {
            if (!application.isConfigured()) {
                stopSelf();
            }
        } else if (!socketTransport.billingChecked) {
            reconnectDelayed();
        }
    }

    /**
     * Handles a packet that carries a body. The matching pending action is removed from the
     * delivering transport by action id and message id, and the handler builds a ServerResponse.
     * That response is dispatched, each part separately for a CombinedResponse, and then released.
     * Packets with action id 20 that come from a local transport of an active project are then
     * relayed to the server.
     */
    void onPacketReceived(int transportId, ResponseWithBody response) {
        int messageId = response.getMessageId();
        short actionId = response.getActionId();
        log.debug("onPacketReceived messageId = {}, actionId = {}, value = {}", messageId, actionId, response.getBodyAsString());

        ServerAction serverAction = null;
        ActionDispatcher transport = (ActionDispatcher) this.transportsById.get(transportId);
        if (transport != null) {
            // serverAction stays null when the transport id is unknown or no pending action
            // matches, and the handler is called with null.
            serverAction = transport.removeActionOfType(actionId, messageId);
        }

        log.debug("onPacketReceived actionId={} serverAction={}", actionId, serverAction);
        ServerResponse serverResponse = transportFactory.getHandler(actionId).processResponseBody(response, serverAction, this);

        // Replies to GetServerAction are released without dispatch. For a null action instanceof
        // is false, so unmatched packets go on to be dispatched.
        if (serverAction instanceof GetServerAction) {
            serverResponse.release();
            if (response instanceof MessageBase) {
                ((MessageBase) response).release();
            }
            return;
        }

        if (serverResponse instanceof CombinedResponse) {
            CombinedResponse combined = (CombinedResponse) serverResponse;
            for (ServerResponse resp : combined.getResponses()) {
                binder.dispatchServerResponse(resp);
            }
        } else {
            binder.dispatchServerResponse(serverResponse);
        }
        // Released after dispatch, so listeners must not keep it.
        serverResponse.release();

        if (response instanceof MessageBase) { //forward only standard protocol messages
            if (transportId != this.socketTransportId && isForwardable(actionId)) {
                // The socket is already excluded above, so this reads the owning project of a
                // local transport.
                int projectId = this.projectIdByTransportId.get(transportId, -1);
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null && transport != null) {
                    if (project.isActive()) {
                        //forward action to server
                        log.debug("onPacketReceived forward projectId={} actionId={}", projectId, actionId);
                        String body = ((MessageBase) response).getBody();
                        if (actionId == 20) {
                            sendAction(new ForwardHardwareAction(projectId, getBluetoothDeviceId(transport, project), body));
                        } else {
                            sendAction(new ForwardAction(actionId, projectId, getBluetoothDeviceId(transport, project), body));
                        }
                    }
                }
            }
            // The body is read before release, and the release happens whether or not the packet
            // was forwarded.
            MessageBase messageBase = (MessageBase) response;
            messageBase.release();
        }
    }

    /**
     * Handles a status-only reply. The pending action is found by message id and removed.
     * handleSpecialResponse may consume the reply. Otherwise a ServerResponse is built, or a bare
     * one with only message id and code when no action matched. It is dispatched, and both objects
     * are released.
     */
    void onPacketResponse(int transportId, Response response) {
        int messageId = response.getMessageId();
        short responseCode = response.getResponseCode();
        log.debug("onPacketResponse messageId={} responseCode={}", messageId, ServerResponseCodes.getCodeName(responseCode));

        ServerAction serverAction = null;
        ActionDispatcher transport = (ActionDispatcher) this.transportsById.get(transportId);
        if (transport != null) {
            serverAction = transport.removeActionById(messageId);
        }

        log.debug("onPacketResponse serverAction={}", serverAction);

        ServerResponse serverResponse;
        if (handleSpecialResponse(responseCode, response, serverAction)) {
            response.release();
            return;
        }

        if (serverAction == null) {
            serverResponse = ServerResponse.obtain(messageId, responseCode);
        } else {
            serverResponse = transportFactory.getHandler(serverAction.getActionId()).createResponse(response, serverAction, this);

            // A failed retryable action is resent as the same object with its count raised by one.
            // For example, with a maximum of 3 the action is sent up to 4 times in all, and each
            // failure is still dispatched to listeners.
            if (serverAction instanceof RetryProjectServerAction && !serverResponse.isSuccess()) {
                RetryProjectServerAction act = ((RetryProjectServerAction) serverAction);
                if (act.getRetryCount() < act.getMaxRetryCount()) {
                    act.setRetryCount(act.getRetryCount() + 1);
                    sendAction(serverAction);
                }
            }
        }

        log.debug("onPacketResponse postResponse={}", serverResponse);

        binder.dispatchServerResponse(serverResponse);
        serverResponse.release();
        response.release();
    }

    /**
     * Writes a locally measured value into the widget of the given type that getWidgetByType
     * returns, in each active synchronized project. The value is sent to the pin through
     * WriteValueAction when a pin is set, and UPDATE_WIDGETS_BY_IDS is broadcast with the project
     * id and that single widget id. Other types must be OnePinWidget or are skipped.
     */
    void updateWidgetsOfType(WidgetType type, String value) {
        if (type == WidgetType.TEMPERATURE) {
            for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
                if (project.isActive()) {
                    Widget widget = project.getWidgetByType(WidgetType.TEMPERATURE);
                    if (widget instanceof TemperatureSensor) {
                        TemperatureSensor temperature = (TemperatureSensor) widget;
                        if (temperature.isCelsius()) {
                            temperature.setValue(value);
                        } else {
                            // The Celsius value is parsed as an int through
                            // SafeParser.parseIntOrDefault with default 0, so the Fahrenheit
                            // string comes from a whole number.
                            temperature.setValue(String.valueOf(
                                    TemperatureSensor.convertCelciusForFahrengeit(SafeParser.parseIntOrDefault(value, 0))));
                        }
                        int widgetId = temperature.getId();

                        if (temperature.isPinNotEmpty()) {
                            sendAction(WriteValueAction.obtain(temperature, project.getId()));
                        }

                        int[] ids = new int[]{widgetId};
                        Intent i = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        i.putExtra("id", project.getId());
                        i.putExtra("widgetsIds", ids);

                        // Sent as an ordinary context broadcast, not through LocalBroadcast.
                        sendBroadcast(i);
                    }
                }
            }
        } else {
            for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
                if (project.isActive()) {
                    Widget widget = project.getWidgetByType(type);

                    if (widget instanceof OnePinWidget) {
                        OnePinWidget onePinWidget = (OnePinWidget) widget;
                        onePinWidget.setValue(value);
                        int widgetId = onePinWidget.getId();
                        if (onePinWidget.isPinNotEmpty()) {
                            sendAction(WriteValueAction.obtain(onePinWidget, project.getId()));
                        }

                        int[] ids = new int[]{widgetId};
                        Intent i = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        i.putExtra("id", project.getId());
                        i.putExtra("widgetsIds", ids);

                        sendBroadcast(i);
                    }
                }
            }
        }
    }

    /**
     * Handles WIDGET_UPDATE by looking up the project and widget from int extras that default to
     * -1, returning early if either is missing. A OnePinWidget gets the new value. That value is
     * written only over a local transport through sendNotSocketAction, and the widget refresh is
     * then broadcast. Other widget classes are left unchanged.
     */
    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenbefen.android.service.WIDGET_UPDATE".equals(action)) {
                int projectId = intent.getIntExtra("projectId", -1);
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project == null) {
                    return;
                }

                int widgetId = intent.getIntExtra("widgetId", -1);
                Widget widget = project.getWidget(widgetId);
                if (widget == null) {
                    return;
                }

                if (widget instanceof OnePinWidget) {
                    OnePinWidget onePinWidget = (OnePinWidget) widget;
                    String value = intent.getStringExtra("value");
                    onePinWidget.setValue(value);
                    if (onePinWidget.isPinNotEmpty()) {
                        sendNotSocketAction(new WriteValueAction(onePinWidget, value, projectId));
                    }

                    int[] ids = new int[]{widgetId};
                    Intent i = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                    i.putExtra("id", project.getId());
                    i.putExtra("widgetsIds", ids);
                    sendBroadcast(i);
                }
            }
        }
    };

    /**
     * Sends a widget write only when findTransport picks a local transport; if the socket would be
     * chosen, nothing is sent. Unlike sendAction, no copy goes to the socket and no energy request
     * follows. findTransport runs before the veto check, so a transport may be created even when
     * the send is vetoed.
     */
    private void sendNotSocketAction(WriteValueAction action) {
        log.debug("sendNotSocketTransportAction action={}", action);

        ActionDispatcher transport = findTransport(action);
        if (transport.getIndex() == socketTransportId) {
            log.debug("sendNotSocketTransportAction socketTransport");
            return;
        }
        if (transportFactory.getHandler(action.getActionId()).onActionSent(action, this)) {
            transport.processAction(action);
        }
    }
}
