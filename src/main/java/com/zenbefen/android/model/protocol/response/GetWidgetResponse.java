/*
 * Holds the server's answer to a widget request, with the widget object as the typed body of
 * BodyServerResponse and the requested widget id kept separately.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.Widget;

public class GetWidgetResponse extends BodyServerResponse<Widget> {

    private int widgetId;

    public GetWidgetResponse(int msgId, int widgetId, Widget widget) {
        // No status code is given here, so the success status is left to BodyServerResponse.
        super(msgId, Action.GET_WIDGET, widget);
        this.widgetId = widgetId;
    }

    public GetWidgetResponse(int msgId, short statusCode, int widgetId) {
        super(msgId, statusCode, Action.GET_WIDGET);
        // The widget id is kept even on a failure reply, so callers can tell which request failed
        // when getWidget has nothing to return.
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public Widget getWidget() {
        return getObjectBody();
    }
}
