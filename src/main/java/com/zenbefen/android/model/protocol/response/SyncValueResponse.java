/*
 * Carries a server value sync for one widget, reusing instances from a static pool through obtain
 * and release. The pin index and pin type are filled in by callers after obtain through their
 * public setters, since neither obtain nor the constructor takes them.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A server response
 */
public final class SyncValueResponse extends ServerResponse {

    /**
     * Shared across threads; the concurrent queue lets obtain and release run on different
     * threads.
     */
    private static final AbstractQueue<SyncValueResponse> responses = new ConcurrentLinkedQueue<>();

    private SyncValueResponse(int msgId, int projectId, int widgetId, String value) {
        super(msgId, ServerResponse.OK, Action.SYNC);
        this.widgetId = widgetId;
        this.value = value;
        setProjectId(projectId);
    }

    public static SyncValueResponse obtain(int msgId, int projectId, int widgetId, String value) {
        // An empty pool returns null, which triggers a fresh instance; otherwise the pooled one
        // gets new values.
        SyncValueResponse response = responses.poll();

        if (response == null) {
            response = new SyncValueResponse(msgId, projectId, widgetId, value);
        } else {
            // Only message id, project id, widget id and value are written here; the action code
            // stays the sync code set by the constructor.
            response.setMessageId(msgId);
            response.setProjectId(projectId);
            response.setWidgetId(widgetId);
            response.setValue(value);
        }

        return response;
    }

    private int widgetId;
    private String value;
    private int pinIndex;
    private PinType pinType;

    @Override
    public void release() {
        super.release();

        // Once offered back, the instance may be handed out again by obtain, so callers must not
        // use it after release.
        responses.offer(this);
    }

    private void setValue(String value) {
        this.value = value;
    }

    private void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Public, unlike the other setters, so callers can set pin details after obtain.
     */
    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }
}
