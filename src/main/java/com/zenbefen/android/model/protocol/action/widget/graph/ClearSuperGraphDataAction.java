/*
 * Builds a request that asks the server to clear the stored graph data of one widget, either
 * plainly or addressed to one device, and lets it cross process boundaries as a Parcelable. Each
 * constructor passes the clear-graph action code to ProjectServerAction, records the widget id and
 * sets the finished message body at once through HardwareMessage.create. The parcel path writes
 * and reads the two extra fields after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class ClearSuperGraphDataAction extends ProjectServerAction {

    public static final Parcelable.Creator<ClearSuperGraphDataAction> CREATOR = new Parcelable.Creator<ClearSuperGraphDataAction>() {
        @Override
        public ClearSuperGraphDataAction createFromParcel(Parcel source) {
            return new ClearSuperGraphDataAction(source);
        }

        @Override
        public ClearSuperGraphDataAction[] newArray(int size) {
            return new ClearSuperGraphDataAction[size];
        }
    };

    private final int widgetId;
    private final int streamIndex;

    /**
     * The body carries only the message id and the widget id, with no device target.
     */
    public ClearSuperGraphDataAction(int msgId, int widgetId) {
        super(msgId, Action.CLEAR_GRAPH_DATA);
        this.widgetId = widgetId;

        // Neither constructor takes a stream index, so it is -1 in every object built by these
        // constructors.
        this.streamIndex = -1;

        String body = HardwareMessage.create(msgId, widgetId);
        setBody(body);
    }

    public ClearSuperGraphDataAction(int msgId, int deviceId, int widgetId) {
        super(msgId, Action.CLEAR_GRAPH_DATA);
        this.widgetId = widgetId;

        this.streamIndex = -1;

        // The first part of the message is the pair made by createTargetPair from message id and
        // device id, in place of the bare message id used by the other constructor.
        String body = HardwareMessage.create(HardwareMessage.createTargetPair(msgId, deviceId), widgetId);
        setBody(body);
    }

    // ---------- PARCEBLE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Fields follow the superclass state and must be read back in this same order by the
        // Parcel constructor below.
        dest.writeInt(this.widgetId);
        dest.writeInt(this.streamIndex);
    }

    private ClearSuperGraphDataAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.streamIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public int getWidgetId() {
        return widgetId;
    }
}
