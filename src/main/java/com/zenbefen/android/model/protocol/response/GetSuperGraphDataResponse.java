/*
 * Holds the server's answer to a graph-data request: the raw bytes, a flag for an empty result,
 * and the request that produced it. Keeping the request lets callers find the widget and period
 * the data belongs to, and the project id is copied from it.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;

public final class GetSuperGraphDataResponse extends ServerResponse {

    public GetSuperGraphDataResponse(int msgId, GetSuperGraphDataAction requestAction, byte[] data) {
        // Delegates with noData false, since bytes are supplied, then stores the data.
        this(msgId, false, requestAction);
        this.data = data;
    }

    public GetSuperGraphDataResponse(int msgId, short statusCode) {
        super(msgId, statusCode, Action.GET_GRAPH_DATA);
    }

    public GetSuperGraphDataResponse(int msgId, boolean noData, GetSuperGraphDataAction requestAction) {
        super(msgId, ServerResponse.OK, Action.GET_GRAPH_DATA);
        this.getSuperGraphDataAction = requestAction;
        this.isNoData = noData;
        // With a null request the project id is not set and getWidgetId falls back to -1.
        if (requestAction != null) {
            setProjectId(requestAction.getProjectId());
        }
    }

    private byte[] data;
    private boolean isNoData;
    private GetSuperGraphDataAction getSuperGraphDataAction;

    public byte[] getData() {
        return data;
    }

    public boolean isNoData() {
        return isNoData;
    }

    public GetSuperGraphDataAction getGetSuperGraphDataAction() {
        return getSuperGraphDataAction;
    }

    public int getWidgetId() {
        // Widget id comes from the stored request; a status-only response built by the
        // two-argument constructor has none and yields -1.
        return getSuperGraphDataAction == null ? -1 : getSuperGraphDataAction.getWidgetId();
    }
}
