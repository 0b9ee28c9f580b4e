/*
 * Moves transport, connection, push-token and sensor events onto the handler's looper thread and
 * hands each one to the owning CommunicationService. Each post method wraps its arguments in a
 * Message whose what field selects a case in handleMessage; small integers travel in arg1 and
 * objects in obj. Transport events and sensor readings travel in pooled holder objects, and the
 * matching case returns each holder to its pool after dispatch. Most service callbacks run inside
 * try blocks, so a failure is logged instead of escaping handleMessage.
 */
package com.zenbefen.android.communication;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

import app.ids.ZenbefenLog;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handler that forwards posted events to {CommunicationService}.
 * <p/>
 * Even if it's called from another thread, the posted message
 * will be handled in {handleMessage} method on the handler's thread.
 */
public final class CommunicationHandler extends Handler {

    /**
     * Values of Message.what that route each message in handleMessage; they must stay distinct
     * because they are case labels in the same switch.
     */
    private static final int SERVER_RESPONSE = 10;
    private static final int TRANSPORT_COMMAND = 14;
    private static final int TRANSPORT_EVENT = 0;
    private static final int TRANSPORT_PACKET = 12;
    private static final int TRANSPORT_RESPONSE = 11;
    private static final int TRANSPORT_CONNECTION_CHANGE = 13;
    private static final int EVENT_PUSH_NOTIFICATION = 15;
    private static final int EVENT_SEND_PUSH_TOKEN = 50;
    private static final int EVENT_SENOR_VALUE = 41;

    /**
     * Receiver of every dispatched event; all calls to it are made from handleMessage, so they run
     * on this handler's thread.
     */
    private final CommunicationService service;

    CommunicationHandler(final CommunicationService service) {
        this.service = service;
    }

    /**
     * The boolean is packed into arg1 as 1 or 0, and handleMessage decodes it back with arg1 == 1.
     */
    void postConnectionChange(boolean isConnected) {
        sendMessage(obtainMessage(TRANSPORT_CONNECTION_CHANGE, isConnected ? 1 : 0, 0));
    }

    /**
     * The code travels in arg1 and is delivered to onConnectivityChanged; arg2 is set to -1, and
     * handleMessage does not read it.
     */
    void postCommand(int commandCode) {
        sendMessage(obtainMessage(TRANSPORT_COMMAND, commandCode, -1));
    }

    /**
     * The token string goes in obj; handleMessage ignores the message if the token is null.
     */
    void postAuthToken(String message) {
        sendMessage(obtainMessage(EVENT_SEND_PUSH_TOKEN, message));
    }

    void postResponseWithBody(int responseCode, ResponseWithBody message) {
        sendMessage(obtainMessage(TRANSPORT_PACKET, responseCode, 0, message));
    }

    void postResponse(int responseCode, Response message) {
        sendMessage(obtainMessage(TRANSPORT_RESPONSE, responseCode, 0, message));
    }

    /**
     * Reuses a pooled SensorMessage when one is free; handleMessage returns it to the pool after
     * the widgets are updated.
     */
    void postSensorValue(WidgetType widgetType, String value) {
        sendMessage(obtainMessage(EVENT_SENOR_VALUE, SensorMessage.obtain(widgetType, value)));
    }

    /**
     * The three ints become TransportMessage.type, status and code, and reach onTransportEvent in
     * that order.
     */
    void postTransportEvent(final int eventCode, final int statusCode, final int currentNetworkType) {
        sendMessage(obtainMessage(TRANSPORT_EVENT, TransportMessage.obtain(eventCode, statusCode, currentNetworkType)));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TRANSPORT_EVENT:
                final Object obj = msg.obj;
                if (obj instanceof TransportMessage) {
                    TransportMessage transportMessage = (TransportMessage) obj;
                    try {
                        service.onTransportEvent(transportMessage.type, transportMessage.status, transportMessage.code);
                    } catch (Exception e) {
                        ZenbefenLog.logError("ServerService", "TransportEvent", e);
                    }
                    // Recycling after the try block means the holder goes back to the pool even
                    // when onTransportEvent throws.
                    transportMessage.recycle();
                }
                break;
            case TRANSPORT_COMMAND:
                service.onConnectivityChanged(msg.arg1);
                break;
            case TRANSPORT_PACKET:
                // The cast sits outside the try, so only exceptions thrown by onPacketReceived are
                // caught and logged.
                final ResponseWithBody responseWithBody = (ResponseWithBody) msg.obj;
                try {
                    service.onPacketReceived(msg.arg1, responseWithBody);
                } catch (Exception e) {
                    ZenbefenLog.logError("ServerService", "READ_MESSAGE", e);
                }
                break;
            case TRANSPORT_RESPONSE:
                final Response response = (Response) msg.obj;
                try {
                    service.onPacketResponse(msg.arg1, response);
                } catch (Exception e) {
                    ZenbefenLog.logError("ServerService", "READ_RESPONSE", e);
                }
                break;
            case SERVER_RESPONSE:
                final ServerResponse serverResponse = (ServerResponse) msg.obj;
                try {
                    service.onServerResponse(serverResponse);
                } catch (Exception e) {
                    ZenbefenLog.logError("ServerService", "SERVER_RESPONSE", e);
                }
                break;
            case TRANSPORT_CONNECTION_CHANGE:
                try {
                    service.notifyConnectionState(msg.arg1 == 1 ? true : false);
                } catch (Exception e) {
                    ZenbefenLog.logError("ServerService", "CONNECTION_CHANGE", e);
                }
                break;
            case EVENT_PUSH_NOTIFICATION:
                service.sendAction((ServerAction) msg.obj);
                break;
            case EVENT_SEND_PUSH_TOKEN:
                // A null token leaves the stored pushToken unchanged and skips updatePushTokens.
                if (msg.obj != null) {
                    service.pushToken = msg.obj.toString();
                    service.updatePushTokens();
                }
                break;
            case EVENT_SENOR_VALUE:
                final Object sensorMsgObj = msg.obj;
                if (sensorMsgObj instanceof SensorMessage) {
                    SensorMessage sensorMessage = (SensorMessage) sensorMsgObj;
                    service.updateWidgetsOfType(sensorMessage.widgetType, sensorMessage.value);
                    // After recycle, another obtain call may hand this holder out again, so its
                    // fields must not be read past this point.
                    sensorMessage.recycle();
                }
                break;
        }
    }

    /**
     * Mutable holder for one transport event; once recycled instances are in the pool, posting
     * reuses them instead of allocating a new object each time.
     */
    private static final class TransportMessage {
        int type;
        int status;
        int code;

        /**
         * A concurrent queue because obtain can run on the posting thread while recycle runs on
         * the handler's thread; the pool has no size cap and grows to the largest number of
         * holders in flight at once.
         */
        private static final AbstractQueue<TransportMessage> pool = new ConcurrentLinkedQueue<>();

        private TransportMessage(final int type, final int status, final int code) {
            this.type = type;
            this.status = status;
            this.code = code;
        }

        /**
         * Takes a recycled holder if the pool has one and overwrites all three fields, otherwise
         * builds a new one; either way, every field reflects this call.
         */
        public static TransportMessage obtain(final int type, final int status, final int code) {
            TransportMessage message = pool.poll();
            if (message == null) {
                message = new TransportMessage(type, status, code);
            } else {
                message.type = type;
                message.status = status;
                message.code = code;
            }
            return message;
        }

        void recycle() {
            pool.offer(this);
        }
    }

    private static final class SensorMessage {
        WidgetType widgetType;
        String value;

        SensorMessage(final WidgetType widgetType, final String value) {
            this.widgetType = widgetType;
            this.value = value;
        }

        private static final AbstractQueue<SensorMessage> pool = new ConcurrentLinkedQueue<>();

        /**
         * Same reuse rule as TransportMessage.obtain: both fields are overwritten when a pooled
         * holder is reused.
         */
        public static SensorMessage obtain(final WidgetType widgetType, final String value) {
            SensorMessage message = pool.poll();
            if (message == null) {
                message = new SensorMessage(widgetType, value);
            } else {
                message.widgetType = widgetType;
                message.value = value;
            }
            return message;
        }

        void recycle() {
            pool.offer(this);
        }
    }

}
