/*
 * Builds a request for one widget's graph data over a chosen period, optionally a later page, and
 * optionally addressed to one device. The static factories pick the constructor from the widget's
 * target id, and each constructor sets the message body at once through HardwareMessage.create.
 * The request also travels as a Parcelable, with the period stored by enum ordinal.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

public final class GetSuperGraphDataAction extends ProjectServerAction {

    public static final Parcelable.Creator<GetSuperGraphDataAction> CREATOR = new Parcelable.Creator<GetSuperGraphDataAction>() {
        @Override
        public GetSuperGraphDataAction createFromParcel(Parcel source) {
            return new GetSuperGraphDataAction(source);
        }

        @Override
        public GetSuperGraphDataAction[] newArray(int size) {
            return new GetSuperGraphDataAction[size];
        }
    };

    /**
     * May be null only for an object rebuilt from a parcel that held -1; the constructors
     * dereference it for its tag.
     */
    private final GraphPeriod graphPeriod;
    private final int widgetId;
    private final int page;
    private final int deviceId;

    public GetSuperGraphDataAction(int msgId, int widgetId, GraphPeriod graphPeriod, int page) {
        super(msgId, Action.GET_GRAPH_DATA);
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;

        // -1 marks a request with no device target; only the five-argument constructor stores a
        // real device id.
        this.deviceId = -1;

        String body;
        // A page of 1 or more is appended as a fourth message part; 0 or a negative page leaves it
        // out, so page 0 asks for the first page with a three-part body.
        if (page > 0) {
            body = HardwareMessage.create(msgId, widgetId, graphPeriod.tag, page);
        } else {
            body = HardwareMessage.create(msgId, widgetId, graphPeriod.tag);
        }
        setBody(body);
    }

    public GetSuperGraphDataAction(int msgId, int deviceId, int widgetId, GraphPeriod graphPeriod, int page) {
        super(msgId, Action.GET_GRAPH_DATA);
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;

        this.deviceId = deviceId;

        String body;
        if (page > 0) {
            // Same page rule as the other constructor, but the first message part is the message
            // id paired with the device id by createTargetPair.
            body = HardwareMessage.create(HardwareMessage.createTargetPair(msgId, deviceId), widgetId, graphPeriod.tag, page);
        } else {
            body = HardwareMessage.create(HardwareMessage.createTargetPair(msgId, deviceId), widgetId, graphPeriod.tag);
        }
        setBody(body);
    }

    public static GetSuperGraphDataAction createGetSuperGraphDataAction(int msgId, SuperGraph graphWidget, GraphPeriod graphPeriod) {
        // A target id of -1 means the widget has no device target, so the request is built without
        // a device id; any other value is passed as the device id. This overload always asks for
        // page 0.
        if (graphWidget.getTargetId() == -1) {
            return new GetSuperGraphDataAction(msgId, graphWidget.getId(), graphPeriod, 0);
        } else {
            return new GetSuperGraphDataAction(msgId, graphWidget.getTargetId(), graphWidget.getId(), graphPeriod, 0);
        }
    }

    /**
     * Same target-id choice as the overload above, with the caller's page passed through, so a
     * page above 0 ends up in the message body.
     */
    public static GetSuperGraphDataAction createGetSuperGraphDataAction(int msgId, SuperGraph graphWidget, GraphPeriod graphPeriod, int page) {
        if (graphWidget.getTargetId() == -1) {
            return new GetSuperGraphDataAction(msgId, graphWidget.getId(), graphPeriod, page);
        } else {
            return new GetSuperGraphDataAction(msgId, graphWidget.getTargetId(), graphWidget.getId(), graphPeriod, page);
        }
    }

    public GraphPeriod getGraphPeriod() {
        return this.graphPeriod;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getPage() {
        return page;
    }

    public int getDeviceId() {
        return deviceId;
    }

    // ---------- PARCEBLE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here, device id, widget id, page, then period, must match the read order
        // in the Parcel constructor exactly.
        dest.writeInt(deviceId);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.page);
        // A null period is written as -1, which no ordinal can equal, so the reader can tell it
        // apart from the first constant.
        dest.writeInt(this.graphPeriod == null ? -1 : this.graphPeriod.ordinal());
    }

    private GetSuperGraphDataAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
        this.widgetId = in.readInt();
        this.page = in.readInt();
        int tmpGraphPeriod = in.readInt();
        // The ordinal is mapped back through GraphPeriod.values(), so writer and reader must share
        // the same constant order.
        this.graphPeriod = tmpGraphPeriod == -1 ? null : GraphPeriod.values()[tmpGraphPeriod];
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
