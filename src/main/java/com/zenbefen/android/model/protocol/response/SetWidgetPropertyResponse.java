/*
 * Carries a server notice that one widget property changed to a new value, reusing instances from
 * a static pool. Callers get an instance from obtain and return it with release, after which a
 * later obtain may hand it out with other values.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SetWidgetPropertyResponse extends ServerResponse {

    /**
     * Shared across threads; the concurrent queue lets obtain and release run on different
     * threads.
     */
    private static final AbstractQueue<SetWidgetPropertyResponse> responses = new ConcurrentLinkedQueue<>();

    private SetWidgetPropertyResponse(int msgId, int projectId, int widgetId, WidgetProperty widgetProperty, String value) {
        super(msgId, ServerResponse.OK, Action.SET_WIDGET_PROPERTY);

        setProjectId(projectId);
        this.widgetId = widgetId;
        this.property = widgetProperty;
        this.value = value;
    }

    public static SetWidgetPropertyResponse obtain(int msgId, int projectId, int widgetId, WidgetProperty widgetProperty, String value) {
        // An empty pool returns null, which triggers a fresh instance; otherwise the pooled one is
        // reused.
        SetWidgetPropertyResponse response = responses.poll();

        if (response == null) {
            response = new SetWidgetPropertyResponse(msgId, projectId, widgetId, widgetProperty, value);
        } else {
            // The action code is not reset here because every instance in this pool carries the
            // property-change action from its constructor.
            response.setMessageId(msgId);
            response.setProjectId(projectId);
            response.widgetId = widgetId;
            response.property = widgetProperty;
            response.value = value;
        }

        return response;
    }

    private int widgetId;
    private WidgetProperty property;
    private String value;

    @Override
    public void release() {
        super.release();

        // Offered back only after the superclass release, so the pool never holds an instance
        // still in use by it.
        responses.offer(this);
    }

    public WidgetProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }
}
