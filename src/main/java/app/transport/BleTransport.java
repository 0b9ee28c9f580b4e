package app.transport;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import com.zenbefen.android.model.widget.other.RTC;

import app.util.BufferIO;
import app.dispatch.ActionDispatcher;
import app.dispatch.FastActionKey;
import app.dispatch.IdRangeCheck;
import app.dispatch.ReadValuePoller;
import app.ids.ZenbefenLog;

import arrays.ArrayUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public abstract class BleTransport extends ActionDispatcher {

    protected final Logger logger;
    private final ConnectionType[] connectionTypes;
    volatile boolean running2;
    volatile boolean loggedIn;
    protected int targetId;
    BaseWriter worker;
    /** Sends the login action */
    private Runnable loginTask;
    /** Requests devices when logged in, otherwise resets the connection */
    private Runnable refreshTask;
    /** Device token of the current project */
    private String deviceToken;
    /** Sends the old-style login action */
    private Runnable oldLoginTask;
    private ExecutorService executor;
    private RTC rtcWidget;
    final PriorityBlockingQueue<Object> actionQueue;
    private final ConcurrentHashMap<FastActionKey, ReadValueAction> pendingReads;
    private final IdRangeCheck readBuffer;
    private String deviceAddress;
    protected int projectId;
    private Set<Integer> projectIds;

    BleTransport(int index, CommunicationService service) {
        super(index, service);

        this.logger = ZenbefenLog.getProvider().getLogger(BleTransport.class);
        this.connectionTypes = new ConnectionType[]{ConnectionType.BLE};
        this.pendingReads = new ConcurrentHashMap<>();
        this.actionQueue = new PriorityBlockingQueue<>(2, new Comparator<Object>() {
            public int compare(Object actionLeft, Object actionRight) {
                if (actionLeft instanceof ServerAction && actionRight instanceof ServerAction) {
                    if (actionLeft instanceof ReadValueAction) {
                        return 1;
                    }

                    if (actionRight instanceof ReadValueAction) {
                        return -1;
                    }

                    int leftId = ((ServerAction) actionLeft).getId();
                    int rightId = ((ServerAction)actionRight).getId();
                    if (leftId >= rightId) {
                        return leftId == rightId ? 0 : 1;
                    } else {
                        return -1;
                    }
                } else return actionLeft instanceof ServerResponse ? 1 : -1;
            }
        });
        this.projectId = -1;
        this.readBuffer = new IdRangeCheck(28672);
        this.projectIds = Collections.synchronizedSet(new LinkedHashSet<Integer>());
    }

    private String getDeviceToken() {
        return deviceToken;
    }


    private Runnable getLoginTask() {
        if (loginTask == null) {
            loginTask = new Runnable() {
                public void run() {
                    String deviceToken = getDeviceToken();
                    if (TextUtils.isEmpty(deviceToken)) {
                        start();
                    } else {
                        actionQueue.add(BluetoothLoginAction.newLoginAction(deviceToken));
                    }
                    handler.postDelayed(getOldLoginTask(), getPingInterval() / 2);
                }
            };
        }
        return loginTask;
    }

    private Runnable getOldLoginTask() {
        if (oldLoginTask == null) {
            oldLoginTask = new Runnable() {
                public void run() {
                    String deviceToken = getDeviceToken();
                    if (!TextUtils.isEmpty(deviceToken)) {
                        actionQueue.add(BluetoothLoginAction.oldLoginAction(deviceToken));
                    }
                }
            };
        }
        return oldLoginTask;
    }

    private void onLogined(short code) {
        this.logger.debug("onLogined: code={}", code);
        Runnable oldLoginTask = this.oldLoginTask;
        if (oldLoginTask != null) {
            handler.removeCallbacks(oldLoginTask);
        }

        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }

        loggedIn = true;
        if (code != 200) {
            sendStatus((short) 3009);
            start();
        } else {
            requestDevices();
            sendStatus((short) 3002);
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                offerProject(project);
            }
        }
    }

    private void stopExecutor() {
        if (executor != null) {
            if (worker != null) {
                worker.stop();
            }
            executor.shutdown();
            try {
                if (!executor.awaitTermination(500L, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    executor.awaitTermination(500L, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    private Runnable getRefreshTask() {
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                public void run() {
                    if (loggedIn) {
                        communicationService.sendAction(new GetDevicesAction(projectId));
                    } else {
                        start();
                    }
                }
            };
        }

        return refreshTask;
    }

    protected int getPingInterval() {
        return 10000;
    }

    public int getTargetId() {
        return targetId;
    }

    protected int getInitialDelay() {
        return 1000;
    }

    public boolean isBufferedAction(ServerAction act) {
        boolean buffered;
        switch (act.getActionId()) {
            case 6:
            case 7:
            case 8:
            case 17:
                buffered = true;
                break;
            case 20:
                if (act instanceof WriteValueAction) {
                    buffered = true;
                    break;
                }

                if (act instanceof ReadValueAction) {
                    buffered = true;
                    break;
                }

                buffered = false;
                break;
            default:
                buffered = false;
        }

        return buffered;
    }

    public boolean isRunning() {
        return running2;
    }

    /**
     * Sends getDevices action
     */
    void requestDevices() {
        if (deviceToken == null) {
            return;
        }

        communicationService.sendAction(new GetDevicesAction(projectId));
    }

    byte[] parseAndSend(ByteBuffer buffer, byte[] body) {
        short ACTION = (short) buffer.get();
        int sentId = BufferIO.readUnsignedShort(buffer);
        int length = BufferIO.readUnsignedShort(buffer);
        this.logger.debug("parseAndSend: actionId={} messageId={} codeOrLength={} data={}", ACTION, sentId, length, body);
        this.logger.debug("parseAndSend: message={}", new String(body));

        if (ACTION == 0) {
            Object action = this.removeActionOfType(Action.BLUETOOTH_LOGIN, sentId);
            if (action == null) {
                action = this.removeActionOfType(Action.LOGIN, sentId);
            }

            if (action instanceof BluetoothLoginAction) {
                this.onLogined((short) length);
            } else {
                this.listener.onResponse(this.getIndex(), Response.obtain(sentId, length));
            }

            if (5 == body.length) {
                return new byte[0];
            } else {
                return ArrayUtils.subarray(body, 5, body.length);
            }
        } else if (this.readBuffer.isInRange(ACTION, length)) {
            int end = length + 5;
            if (end > body.length) {
                // message not complete yet
                return body;
            }
            byte[] message = ArrayUtils.subarray(body, 5, end);
            switch (ACTION) {
                case 2:
                case 29:
                    Runnable oldLoginTask = this.oldLoginTask;
                    if (oldLoginTask != null) {
                        handler.removeCallbacks(oldLoginTask);
                    }

                    this.logger.debug("parseAndSend: LOGIN {}", new String(message));
                    String token = getDeviceToken();
                    int code;
                    if (new String(message).equals(token)) {
                        code = 200;
                    } else {
                        code = 3;
                    }

                    onLogined((short) code);
                    ServerResponse response = ServerResponse.obtain(sentId, (short) code, (short) 0);
                    this.actionQueue.add(response);
                    break;
                case 6:
                    this.logger.debug("parseAndSend: PING");
                    ServerResponse pongResponse = ServerResponse.obtain(sentId, ServerResponse.OK, (short) 0);
                    this.actionQueue.add(pongResponse);
                    break;
                case 17:
                    String inetBody = new String(message);
                    this.logger.debug("parseAndSend: ZENBEFEN_INTERNAL {}", inetBody);
                    String[] commandBody = inetBody.split("\u0000");
                    if ("rtc".equalsIgnoreCase(commandBody[0]) && this.rtcWidget != null) {
                        ZenbefenInternalAction action = new ZenbefenInternalAction(HardwareMessage.create("rtc", this.rtcWidget.getTime()));
                        action.setId(sentId);
                        this.actionQueue.add(action);
                    } else {
                        ServerResponse zenbefenInternalResponse = ServerResponse.obtain(sentId, ServerResponse.OK, (short) 0);
                        this.actionQueue.add(zenbefenInternalResponse);
                    }
                    break;
                case 12:
                case 13:
                case 14:
                    this.logger.debug("parseAndSend: PUSH_NOTIFICATION or TWEET or EMAIL");
                    inetBody = HardwareMessage.create(new String[]{HardwareMessage.createTargetPair(this.projectId, this.targetId), new String(message)});
                    this.listener.onBodyResponse(this.getIndex(), MessageBase.obtain(ACTION, sentId, inetBody));
                    break;
                case 19:
                    inetBody = HardwareMessage.create(new String[]{HardwareMessage.createTargetPair(this.projectId, this.targetId), new String(message)});
                    if (HardwareMessage.verify(inetBody, 4)) {
                        this.listener.onBodyResponse(this.getIndex(), MessageBase.obtain(ACTION, sentId, inetBody));
                    }
                    break;
                case 20:
                case 25:
                    inetBody = HardwareMessage.create(new String[]{HardwareMessage.createTargetPair(this.projectId, this.targetId), new String(message)});
                    if (HardwareMessage.verify(inetBody)) {
                        this.listener.onBodyResponse(this.getIndex(), MessageBase.obtain(ACTION, sentId, inetBody));
                    }
            }

            if (end == body.length) {
                return new byte[0];
            } else {
                return ArrayUtils.subarray(body, end, body.length);
            }
        } else {
            disconnect(false);
            return new byte[0];
        }
    }

    void sendStatus(short code) {
        if (this.listener != null) {
            this.listener.onDataChanged(this.getIndex(), (short) 1, code);
        }
    }

    protected abstract void writeBytes(byte[] data);

    protected abstract void disconnect(boolean reset);

    protected abstract BaseWriter createWorker();


    protected void startConnection() {
        this.running = false;
        stopExecutor();
        this.running2 = true;
        this.running = true;
        executor = Executors.newFixedThreadPool(2);
        this.executor.execute(worker = this.createWorker());
        this.executor.execute(new ReadValuePoller(this, projectId));
        this.handler.postDelayed(getLoginTask(), getInitialDelay());
        this.handler.postDelayed(getRefreshTask(), getPingInterval());
    }

    protected void onAction(ServerAction action) {
        actionQueue.offer(action);
    }

    public void start() {
        disconnect(true);
        this.clearQueues();
        this.getFrequencyHelper().clear();
        if (UserProfile.INSTANCE.hasNoActiveProjects()) {
            communicationService.releaseWakeLock();
        }

        if (loginTask != null) {
            handler.removeCallbacks(loginTask);
        }

        if (oldLoginTask != null) {
            handler.removeCallbacks(oldLoginTask);
        }

        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }

        writeThrottle.reset();
        running2 = false;
        running = false;
        loggedIn = false;
        deviceToken = null;
        projectIds.clear();
        deviceAddress = null;
        stopExecutor();
    }

    @Override
    protected boolean isPingEnabled() {
        return false;
    }

    @Override
    protected Collection<Integer> getIds() {
        return projectIds;
    }

    @Override
    protected ConnectionType[] getConnectionTypes() {
        return connectionTypes;
    }

    @Override
    protected boolean acceptsProject(Project project) {
        return loggedIn;
    }

    @Override
    public boolean processAction(ServerAction action) {
        switch (action.getActionId()) {
            case 7:
                if (action instanceof ActivateAction) {
                    ActivateAction activateAction = (ActivateAction) action;
                    Project project = UserProfile.INSTANCE.getProjectById(activateAction.getProjectId());
                    if (project != null) {
                        offerProject(project);
                    }
                }
                return true;
            case 8:
                if (action instanceof DeactivateAction) {
                    DeactivateAction deactivateAction = (DeactivateAction) action;
                    Project project = UserProfile.INSTANCE.getProjectById(deactivateAction.getProjectId());
                    if (project != null) {
                        removeProject(project);
                    }

                }
                return true;
            case 20:
                if (action instanceof WriteValueAction) {
                    WriteValueAction writeAction = (WriteValueAction) action;
                    Project project = UserProfile.INSTANCE.getProjectById(writeAction.getProjectId());
                    if (project != null) {
                        Widget widget = project.getWidget(writeAction.getWidgetId());
                        if (widget instanceof WriteFrequencyWidget) {
                            WriteFrequencyWidget frequencyWidget = (WriteFrequencyWidget) widget;
                            if (!writeThrottle.throttle(writeAction, frequencyWidget)) {
                                actionQueue.add(action);
                            }
                        } else {
                            actionQueue.add(action);
                        }
                    } else {
                        actionQueue.add(action);
                    }
                    return true;
                } else {
                    ReadValueAction readAction = (ReadValueAction) action;
                    FastActionKey key = new FastActionKey(readAction);
                    ReadValueAction oldAction = pendingReads.get(key);
                    if (oldAction != null) {
                        actionQueue.remove(oldAction);
                    }

                    pendingReads.put(key, readAction);
                    actionQueue.add(action);
                    return true;
                }
            default:
                return false;
        }
    }

    void clearQueues() {
        writeThrottle.reset();
        pendingReads.clear();
        actionQueue.clear();
    }

    public void connect(Project project, String device, int target) {
        boolean permissionGranted = ContextCompat.checkSelfPermission(communicationService, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            sendStatus((short) 2002);
        } else {
            if (device == null) {
                this.sendStatus((short) 3100);
            } else {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device);
                if (bluetoothDevice == null) {
                    this.sendStatus((short) 3100);
                } else {
                    Widget widget = project.getWidgetByType(WidgetType.RTC);
                    if (widget != null) {
                        if (rtcWidget == null) {
                            rtcWidget = new RTC();
                        }

                        rtcWidget.copy(widget);
                    } else {
                        rtcWidget = null;
                    }

                    if (TextUtils.equals(this.deviceAddress, device)) {
                        this.deviceToken = project.getDeviceToken(ConnectionType.BLE);
                        this.projectId = project.getId();
                        this.targetId = target;
                        this.projectIds.clear();
                        this.projectIds.add(this.projectId);
                    } else {
                        if (this.deviceToken != null) {
                            this.start();
                        }

                        this.getFrequencyHelper().clear();
                        this.deviceToken = project.getDeviceToken(ConnectionType.BLE);
                        this.projectId = project.getId();
                        this.targetId = target;
                        this.projectIds.clear();
                        this.projectIds.add(this.projectId);
                        this.deviceAddress = device;
                        this.writeThrottle.reset();
                        this.communicationService.acquireWakeLock();
                        this.onConnect(project, device);
                    }
                }
            }
        }
    }

    protected abstract void onConnect(Project profile, String device);

    public abstract BluetoothDevice getBluetoothDevice();
}
