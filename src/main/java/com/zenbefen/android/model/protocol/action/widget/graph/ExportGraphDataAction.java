/*
 * Builds the EXPORT_GRAPH_DATA request for one graph widget, optionally aimed at a single device
 * of the project. The body is set once, in whichever public constructor runs. widgetId is kept as
 * its own field so it survives parceling: writeToParcel writes it after the superclass fields, and
 * the private Parcel constructor must read it back in that same position.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * EXPORT_GRAPH_DATA (28): asks the server to e-mail a graph widget's data as CSV.
 * Body: {@code projectId[-deviceId]\0widgetId}, like ClearSuperGraphDataAction.
 */
public final class ExportGraphDataAction extends ProjectServerAction {

    public static final Parcelable.Creator<ExportGraphDataAction> CREATOR = new Parcelable.Creator<ExportGraphDataAction>() {
        @Override
        public ExportGraphDataAction createFromParcel(Parcel source) {
            return new ExportGraphDataAction(source);
        }

        @Override
        public ExportGraphDataAction[] newArray(int size) {
            return new ExportGraphDataAction[size];
        }
    };

    /**
     * Kept beside the body so callers can read the widget id without parsing the body.
     */
    private final int widgetId;

    public ExportGraphDataAction(int projectId, int widgetId) {
        super(projectId, Action.EXPORT_GRAPH_DATA);
        this.widgetId = widgetId;
        setBody(HardwareMessage.create(projectId, widgetId));
    }

    public ExportGraphDataAction(int projectId, int deviceId, int widgetId) {
        super(projectId, Action.EXPORT_GRAPH_DATA);
        this.widgetId = widgetId;
        // The target pair takes the place of the bare project id as the first body field, so only
        // that device's data is exported.
        setBody(HardwareMessage.create(HardwareMessage.createTargetPair(projectId, deviceId), widgetId));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(widgetId);
    }

    private ExportGraphDataAction(Parcel in) {
        super(in);
        // Must stay after super(in); reading it first would take a superclass value as the widget
        // id.
        this.widgetId = in.readInt();
    }

    public int getWidgetId() {
        return widgetId;
    }
}
