/*
 * Drives one Bluetooth serial link for a single activated project. An ActivateAction reads the
 * project's serial widget and starts a BluetoothReader on a new executor; the reader connects the
 * socket and calls back into onSocketConnected, processMessage, onResponse and onConnectionClosed.
 * Everything to send, whether actions or replies to the device, goes into actionQueue, and the
 * writer started on connect gets this connection. After connect, a login with the project's device
 * token is queued after a delay, with an older-format login as a fallback. The flags running,
 * socketConnected and loggedIn are shared with the reader and writer threads, and a close while
 * running schedules one reconnect.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.project.DeactivateAction;
import com.zenbefen.android.model.protocol.action.user.BluetoothLoginAction;
import com.zenbefen.android.model.protocol.action.widget.ZenbefenInternalAction;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.RTC;

import app.ids.ZenbefenLog;

import app.dispatch.ActionDispatcher;
import app.dispatch.FastActionKey;
import app.dispatch.ReadValuePoller;
import app.dispatch.ResponseListener;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class BluetoothConnection extends ActionDispatcher {

    protected final Logger logger = ZenbefenLog.getProvider().getLogger(BluetoothConnection.class);
    /**
     * Handed to each BluetoothReader as the service UUID for both the secure and the insecure
     * RFCOMM socket attempts.
     */
    private static final UUID serialPortUuid =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Token of a current device.
     */
    private String deviceToken;
    /**
     * Set from the serial widget's name in startWithSerial; the reader passes this value to
     * getRemoteDevice as the device address.
     */
    private String deviceName;
    private int targetId;
    /**
     * Stays -1 until an ActivateAction succeeds; it is used for the project lookup after login,
     * for GetDevicesAction and for the reader's target pair.
     */
    private int projectId;
    /**
     * Ensures only one reconnect task is posted per run of closes; reconnect clears it when the
     * task fires.
     */
    private boolean reconnectPending;
    /**
     * Synchronized because getIds may be read from other threads; processAction clears it before
     * adding, so it holds at most one project id.
     */
    private Collection projectIds;
    /**
     * The login runnables are built lazily and kept in fields so that handler.removeCallbacks can
     * cancel exactly the instance that was posted.
     */
    private Runnable oldLoginTask;
    private Runnable loginTask;
    private Runnable delayedLoginTask;
    private Runnable reconnectTask;
    private ExecutorService executor;
    /**
     * Reference to the live reader, so that shutdownExecutor can ask it for a socket-close task.
     */
    private BluetoothReader readerTask;

    /**
     * Private copy of the project's RTC widget, used to answer "rtc" requests from the device;
     * null when the project has none.
     */
    private RTC rtcWidget;

    private final ConnectionType[] supportedTypes = new ConnectionType[] {ConnectionType.BLUETOOTH};

    /**
     * Volatile because the reader thread, the executor threads and the handler thread all read and
     * write these flags.
     */
    private volatile boolean socketConnected;
    private volatile boolean loggedIn;

    /**
     * Send order: two ServerActions sort by ascending id, so id 4 goes before id 9, and a
     * ReadValueAction on the left always sorts after. Any other pairing puts a ServerResponse on
     * the left after the other element, and everything else before it.
     */
    final PriorityBlockingQueue actionQueue = new PriorityBlockingQueue(2,
            new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    if (lhs instanceof ServerAction && rhs instanceof ServerAction) {
                        if (lhs instanceof ReadValueAction) {
                            return 1;
                        } else if (rhs instanceof ReadValueAction) {
                            return -1;
                        }
                        int lhsId = ((ServerAction) lhs).getId();
                        int rhsId = ((ServerAction) rhs).getId();
                        return lhsId < rhsId ? -1 : (lhsId == rhsId ? 0 : 1);
                    } else {
                        if (lhs instanceof ServerResponse) {
                            return 1;
                        }
                        return -1;
                    }
                }
            });
    /**
     * Holds the latest pending ReadValueAction per FastActionKey, so that processAction can pull
     * an older queued read out of actionQueue when a newer one arrives.
     */
    private final ConcurrentHashMap readActions = new ConcurrentHashMap();

    public BluetoothConnection(int index, CommunicationService communicationService) {
        super(index, communicationService);
        // -1 marks that no project has been activated yet.
        this.projectId = -1;
        this.reconnectPending = false;
        this.projectIds = Collections.synchronizedCollection(new HashSet());
    }

    /**
     * The posted login step. With no device token it calls start(), which stops the connection.
     * Otherwise it queues the new-format login, and 5 seconds later the older-format login, unless
     * onLogined or a device login cancels that fallback first.
     */
    private Runnable getLoginTask() {
        if (loginTask == null) {
            loginTask = new Runnable() {
                @Override
                public void run() {
                    String token = getDeviceToken();
                    if (TextUtils.isEmpty(token)) {
                        start();
                    } else {
                        actionQueue.add(BluetoothLoginAction.newLoginAction(token));
                    }
                    handler.postDelayed(getOldLoginTask(), 5000L);
                }
            };
        }

        return loginTask;
    }

    /**
     * Fallback login. It is skipped when the token is empty, because only a stored token can be
     * sent.
     */
    private Runnable getOldLoginTask() {
        if (oldLoginTask == null) {
            oldLoginTask = new Runnable() {
                @Override
                public void run() {
                    String token = getDeviceToken();
                    if (!TextUtils.isEmpty(token)) {
                        actionQueue.add(BluetoothLoginAction.oldLoginAction(token));
                    }
                }
            };
        }

        return oldLoginTask;
    }

    private Runnable getReconnectTask() {
        if (reconnectTask == null) {
            reconnectTask = new Runnable() {
                @Override
                public void run() {
                    reconnect();
                }
            };
        }

        return reconnectTask;
    }

    /**
     * Shared end of both login paths. The pending fallback is cancelled first so that it cannot
     * send a second login. Code 200 sets loggedIn, reports status and offers the active project.
     * Any other code reports a failure and calls start(), which tears the connection down.
     * GetDevicesAction is sent in both cases.
     */
    private void onLogined(short code) {
        logger.debug("onLogined: code={}", code);
        if (oldLoginTask != null) {
            handler.removeCallbacks(oldLoginTask);
        }

        if (code != 200) {
            notifyStatus((short) 3009);
            start();
        } else {
            loggedIn = true;
            notifyStatus((short) 3002);
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                offerProject(project);
            }
        }

        communicationService.sendAction(new GetDevicesAction(getProjectId2()));
    }

    /**
     * Runs from the handler 10 seconds after a close. Clearing the flag first lets a later close
     * schedule another attempt.
     */
    private void reconnect() {
        reconnectPending = false;
        notifyStatus((short) 3001);
        startReader();
    }

    /**
     * Clearing running first makes the old reader's loop exit, and the old executor is shut down
     * before running is set again for the new reader. All login state is reset, so a new login is
     * needed after every reconnect.
     */
    private void startReader() {
        running = false;
        socketConnected = false;
        loggedIn = false;

        writeThrottle.reset();

        shutdownExecutor(executor);
        running = true;
        executor = Executors.newFixedThreadPool(5);

        readerTask = new BluetoothReader(this, deviceName, serialPortUuid);
        executor.execute(readerTask);
    }

    /**
     * Reports a status code to the listener as data type 2 for this connection index; it does
     * nothing when no listener is attached.
     */
    private void notifyStatus(short status) {
        if (listener != null) {
            listener.onDataChanged(getIndex(), 2, status);
        }
    }

    /**
     * Stores the target id and device name before startReader, because the BluetoothReader
     * constructor copies them.
     */
    private void startWithSerial(BluetoothSerial settings) {
        this.targetId = settings.getTargetId();
        this.deviceName = settings.getName();
        getFrequencyHelper().clear();
        startReader();
    }

    /**
     * A close task for the reader's socket is submitted before shutdown so that the running
     * reader's I/O ends. Rejection is ignored because the executor may already be shutting down.
     * The method waits up to 500 ms for termination, then forces shutdownNow and waits up to 500
     * ms more. On interrupt it forces shutdown and restores the thread's interrupt flag.
     */
    private void shutdownExecutor(ExecutorService executor) {
        if (executor != null) {
            if (readerTask != null) {
                if (!executor.isTerminated()) {
                    try {
                        executor.execute(readerTask.createCloseTask());
                    } catch (RejectedExecutionException ignore) {
                    }
                }
                readerTask = null;
            }

            executor.shutdown();
            try {
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    executor.awaitTermination(500, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Drops all pending sends and the read-dedup map, and resets the write throttle, so nothing
     * queued for a dead socket is sent on the next one.
     */
    private void clearQueues() {
        writeThrottle.reset();

        readActions.clear();
        actionQueue.clear();
    }

    private String getDeviceToken() {
        return deviceToken;
    }

    /**
     * Package-private so that BluetoothReader can snapshot the project id when it is built.
     */
    int getProjectId2() {
        return projectId;
    }

    ResponseListener getEventListener() {
        return listener;
    }

    /**
     * Action ids 6, 7, 8 and 17 may pass while offline. Id 20 passes only as a value write or
     * read, and every other id is refused.
     */
    public boolean isAllowedOffline(ServerAction action) {
        short actionId = action.getActionId();
        switch (actionId) {
            case 6:
            case 7:
            case 8:
            case 17:
                return true;
            case 20:
                return action instanceof WriteValueAction || action instanceof ReadValueAction;
        }
        return false;
    }

    public boolean isSocketConnected() {
        return socketConnected;
    }

    /**
     * Called on the reader thread for each decoded frame from the device.
     */
    void processMessage(short actionId, MessageBase msg) {
        switch (actionId) {
            case 2:
            case 29: {
                // Device-initiated login: the body must equal the stored device token, otherwise
                // code 3 is returned instead of 200. The reply reuses the device's message id so
                // that it can be matched on the device side.
                logger.debug("parseAndSend: LOGIN {}", msg);

                if (oldLoginTask != null) {
                    handler.removeCallbacks(oldLoginTask);
                }

                String deviceToken = getDeviceToken();
                String token = msg.getBodyAsString();

                short respCode;
                if (!TextUtils.equals(token, deviceToken)) {
                    respCode = 3;
                } else {
                    respCode = 200;
                }

                onLogined(respCode);

                ServerResponse serverResponse = ServerResponse.obtain(msg.getMessageId(), respCode, (short) 0);
                actionQueue.add(serverResponse);
                msg.release();

                communicationService.sendAction(new GetDevicesAction(getProjectId2()));
                break;
            }
            // Ping: answered at once with OK under the same message id.
            case 6: {
                logger.debug("parseAndSend: PING {}", msg);
                ServerResponse serverResponse = ServerResponse.obtain(msg.getMessageId(), ServerResponse.OK, (short) 0);
                actionQueue.add(serverResponse);
                msg.release();
                break;
            }
            // The body is cut at the first NUL and the part before it is the command. "rtc" with
            // an RTC widget present is answered with the widget's time under the request's message
            // id. Any other command is acknowledged with OK. A null body gets no reply.
            case 17: {
                logger.debug("parseAndSend: ZENBEFEN_INTERNAL {}", msg);
                String bodyString = msg.getBodyAsString();
                if (bodyString != null) {
                    String command = bodyString.split("\0")[0];
                    if ("rtc".equalsIgnoreCase(command) && rtcWidget != null) {
                        ServerAction serverAction = new ZenbefenInternalAction(HardwareMessage.create("rtc", rtcWidget.getTime()));
                        serverAction.setId(msg.getMessageId());
                        actionQueue.add(serverAction);
                    } else {
                        ServerResponse serverResponse = ServerResponse.obtain(msg.getMessageId(), ServerResponse.OK, (short) 0);
                        actionQueue.add(serverResponse);
                        msg.release();
                    }
                }
                break;
            }
            // Every other action id is forwarded unchanged to the listener as a body response.
            default: {
                logger.debug("parseAndSend: {}", msg);
                listener.onBodyResponse(getIndex(), msg);
                break;
            }
        }
    }

    /**
     * Called by the reader for action-id-0 frames. The message id is matched against a pending
     * BLUETOOTH_LOGIN, then a LOGIN action. A matching BluetoothLoginAction completes login with
     * the response code, and every other response goes to the listener.
     */
    void onResponse(Response response) {
        int foundMessageId = response.getMessageId();

        ServerAction action = removeActionOfType(Action.BLUETOOTH_LOGIN, foundMessageId);
        if (action == null) {
            action = removeActionOfType(Action.LOGIN, foundMessageId);
        }

        if (action instanceof BluetoothLoginAction) {
            if (oldLoginTask != null) {
                handler.removeCallbacks(oldLoginTask);
            }

            onLogined(response.getResponseCode());
        } else {
            ResponseListener responseListener = listener;
            responseListener.onResponse(getIndex(), response);
        }
    }

    /**
     * Reached from the reader's finally block and from a frame that fails validation. While
     * running, it marks the connection stopped, shuts down the executor and posts at most one
     * reconnect after 10 seconds. When it is no longer running but the socket is still marked
     * connected, it performs a full stop.
     */
    void onConnectionClosed() {
        clearQueues();

        if (delayedLoginTask != null) {
            handler.removeCallbacks(delayedLoginTask);
        }

        if (running) {
            clearQueues();
            running = false;
            socketConnected = false;

            if (!reconnectPending) {
                reconnectPending = true;
                shutdownExecutor(executor);
                handler.postDelayed(getReconnectTask(), 10000);
            }
        } else if (socketConnected) {
            stopConnection();
        }
    }

    /**
     * Runs on the reader thread right after connect. The writer and the ReadValuePoller share the
     * reader's executor, so shutdownExecutor stops them together. Login is posted through the
     * handler with a 3 second delay, so the first login goes out about 3 seconds after connect and
     * the fallback about 5 seconds later.
     */
    void onSocketConnected(BluetoothSocket socket) {
        BluetoothWriter writer = new BluetoothWriter(this, socket);
        executor.execute(writer);

        executor.execute(new ReadValuePoller(this, projectId));

        socketConnected = true;

        if (delayedLoginTask == null) {
            delayedLoginTask = new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(getLoginTask(), 3000);
                }
            };
        }

        handler.post(delayedLoginTask);
    }

    /**
     * Every posted runnable is cancelled so that no queued login or reconnect can revive the
     * connection after a stop. The wake lock is released only when no project is active anymore.
     */
    protected void stopConnection() {
        this.running = false;
        this.socketConnected = false;
        this.loggedIn = false;

        getFrequencyHelper().clear();
        clearActions();

        if (oldLoginTask != null) {
            handler.removeCallbacks(oldLoginTask);
        }
        if (loginTask != null) {
            handler.removeCallbacks(loginTask);
        }
        if (reconnectTask != null) {
            handler.removeCallbacks(reconnectTask);
        }
        if (delayedLoginTask != null) {
            handler.removeCallbacks(delayedLoginTask);
        }

        shutdownExecutor(executor);

        if (UserProfile.INSTANCE.hasNoActiveProjects()) {
            communicationService.releaseWakeLock();
        }
    }

    /**
     * Queues without checking state; ordering comes from the queue's comparator.
     */
    @Override
    protected void onAction(ServerAction serverAction) {
        actionQueue.offer(serverAction);
    }

    /**
     * Starting from the base class only resets: an actual connection starts through
     * ActivateAction.
     */
    @Override
    public void start() {
        stopConnection();
    }

    @Override
    protected Collection getIds() {
        return projectIds;
    }

    @Override
    protected ConnectionType[] getConnectionTypes() {
        return supportedTypes;
    }

    @Override
    protected boolean isPingEnabled() {
        return true;
    }

    /**
     * Projects are accepted only after a successful login.
     */
    @Override
    protected boolean acceptsProject(Project project) {
        return loggedIn;
    }

    /**
     * Returns true when the action was handled here.
     */
    @Override
    public boolean processAction(ServerAction action) {
        if (action instanceof ActivateAction) {
            int projectId = ((ActivateAction) action).getProjectId();
            // Without the BLUETOOTH permission, a status is reported and true is returned, so the
            // activation counts as handled without connecting.
            int btCheckResult = ContextCompat.checkSelfPermission(communicationService, android.Manifest.permission.BLUETOOTH);

            if (btCheckResult != PackageManager.PERMISSION_GRANTED) {
                notifyStatus((short) 2002);
                return true;
            }

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                notifyStatus((short) 3003);
                return false;
            } else {
                // The id, token and projectId are stored before the serial widget is checked, so
                // an activation that fails later still leaves them set.
                projectIds.clear();
                projectIds.add(projectId);

                deviceToken = project.getDeviceToken(ConnectionType.BLUETOOTH);
                this.projectId = projectId;

                Widget btsWidget = project.getWidgetByType(WidgetType.BLUETOOTH_SERIAL);
                if (btsWidget == null) {
                    notifyStatus((short) 3003);
                    return false;
                }
                BluetoothSerial settings = (BluetoothSerial) btsWidget;
                // An empty device name ends activation with false and reports no status.
                if (TextUtils.isEmpty(settings.getName())) {
                    return false;
                }

                // The RTC widget is copied into a reused instance, or cleared when the project has
                // none, so that "rtc" requests match the current project.
                Widget rtcW = project.getWidgetByType(WidgetType.RTC);
                if (rtcW != null) {
                    if (rtcWidget == null) {
                        rtcWidget = new RTC();
                    }
                    rtcWidget.copy(rtcW);
                } else {
                    rtcWidget = null;
                }

                startWithSerial(settings);
                communicationService.acquireWakeLock();
            }
            return true;
        }

        // Returns whether the connection was running before the stop.
        if (action instanceof DeactivateAction) {
            boolean wasRunning = running;
            stopConnection();
            return wasRunning;
        }

        // While running, every other action returns true even when it is neither a write nor a
        // read and nothing is queued.
        if (running) {
            if (action instanceof WriteValueAction) {
                WriteValueAction valueAction = (WriteValueAction) action;
                Project project = UserProfile.INSTANCE.getProjectById(valueAction.getProjectId());
                if (project != null) {
                    Widget widget = project.getWidget(valueAction.getWidgetId());
                    if (widget instanceof WriteFrequencyWidget) {
                        // Only a false result from the throttle queues the write here.
                        boolean isWriteAllowed =
                                writeThrottle.throttle(valueAction, (WriteFrequencyWidget) widget);
                        if (!isWriteAllowed) {
                            actionQueue.add(action);
                        }
                    } else {
                        actionQueue.add(action);
                    }
                } else {
                    actionQueue.add(action);
                }
            } else if (action instanceof ReadValueAction) {
                // Example: two reads with the same key before the writer sends either one. The
                // first is removed from actionQueue, so only the second is sent.
                ReadValueAction readAction = (ReadValueAction) action;
                FastActionKey fastActionKey = new FastActionKey(readAction);

                ReadValueAction createdAction = (ReadValueAction) readActions.get(fastActionKey);
                if (createdAction != null) {
                    actionQueue.remove(createdAction);
                }
                readActions.put(fastActionKey, readAction);

                actionQueue.add(action);
            }

            return true;
        }

        return false;
    }

    /**
     * Read by the BluetoothReader constructor for the target pair added to hardware messages.
     */
    public int getTargetId() {
        return targetId;
    }
}
