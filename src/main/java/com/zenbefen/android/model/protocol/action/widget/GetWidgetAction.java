/*
 * Requests the details of one widget in a project. The constructor builds the body from the
 * project id and widget id with HardwareMessage.create, and keeps the widget id for getWidgetId
 * and for parceling.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Model object for server actions. Used to get widget info.
 */
public class GetWidgetAction extends ProjectServerAction {

    public static final Parcelable.Creator<GetWidgetAction> CREATOR
            = new Parcelable.Creator<GetWidgetAction>() {

        public GetWidgetAction createFromParcel(Parcel in) {
            return new GetWidgetAction(in);
        }

        public GetWidgetAction[] newArray(int size) {
            return new GetWidgetAction[size];
        }
    };

    private final int widgetId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The single extra int follows the superclass state, and the Parcel constructor reads it
        // back from the same position.
        dest.writeInt(widgetId);
    }

    public GetWidgetAction(int projectId, int widgetId) {
        super(projectId, Action.GET_WIDGET);
        setBody(HardwareMessage.create(
                projectId,
                widgetId));
        this.widgetId = widgetId;
    }

    private GetWidgetAction(Parcel in) {
        super(in);
        widgetId = in.readInt();
    }

    public int getWidgetId() {
        return widgetId;
    }

}
