/*
 * Packages a request that adds a widget to a project. Either constructor serializes the whole
 * widget to JSON with the shared Gson instance and wraps it with HardwareMessage.create; the
 * second also passes a page id and a data stream id. Only the widget type is kept as a field, and
 * it is parceled after the state written by RetryProjectServerAction.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;

import app.util.GsonFactory;

/**
 * Model object for server actions. Used to add new widget on the project.
 */
public class CreateWidgetAction extends RetryProjectServerAction {

    public static final Parcelable.Creator<CreateWidgetAction> CREATOR
            = new Parcelable.Creator<CreateWidgetAction>() {

        public CreateWidgetAction createFromParcel(Parcel in) {
            return new CreateWidgetAction(in);
        }

        public CreateWidgetAction[] newArray(int size) {
            return new CreateWidgetAction[size];
        }
    };

    private final WidgetType widgetType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The type is stored as its ordinal, with -1 standing for null. The Parcel constructor
        // reads this int right after the superclass state, so both methods must keep the same
        // order, and the enum's declaration order must match on both sides.
        dest.writeInt(widgetType == null
                ? -1 : widgetType.ordinal());
    }

    public CreateWidgetAction(int projectId, Widget widget) {
        super(projectId, Action.CREATE_WIDGET);
        setBody(HardwareMessage.create(
                projectId,
                GsonFactory.getGson().toJson(widget)));
        // The type is taken from the same widget that was just serialized, so the stored type and
        // the body describe one object; a null widget throws at getType.
        widgetType = widget.getType();
    }

    public CreateWidgetAction(int projectId, int pageId, int dataStreamId, Widget widget) {
        super(projectId, Action.CREATE_WIDGET);
        setBody(HardwareMessage.create(
                projectId, pageId, dataStreamId,
                GsonFactory.getGson().toJson(widget)));
        widgetType = widget.getType();
    }

    private CreateWidgetAction(Parcel in) {
        super(in);
        int tmpWidgetTypeInd = in.readInt();
        // A value of -1 restores null; any other value indexes WidgetType.values(), so an ordinal
        // outside the enum throws.
        widgetType = tmpWidgetTypeInd == -1 ?
                null : WidgetType.values()[tmpWidgetTypeInd];
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

}
