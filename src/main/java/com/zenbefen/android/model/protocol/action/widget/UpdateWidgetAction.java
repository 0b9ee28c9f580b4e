/*
 * Sends a changed widget to the server as a JSON body for one project, wrapped with
 * HardwareMessage.create. The class keeps no field of its own, so parceling carries only the state
 * handled by RetryProjectServerAction.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;

import com.google.gson.Gson;
import app.util.GsonFactory;

/**
 * Model object for server actions. Used to update widget on the project.
 */
public class UpdateWidgetAction extends RetryProjectServerAction {

    public static final Parcelable.Creator<UpdateWidgetAction> CREATOR
            = new Parcelable.Creator<UpdateWidgetAction>() {

        public UpdateWidgetAction createFromParcel(Parcel in) {
            return new UpdateWidgetAction(in);
        }

        public UpdateWidgetAction[] newArray(int size) {
            return new UpdateWidgetAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the superclass state is written, which matches the Parcel constructor that reads
        // nothing else.
        super.writeToParcel(dest, flags);
    }

    public UpdateWidgetAction(int projectId, Widget widget) {
        super(projectId, Action.UPDATE_WIDGET);

        // Widgets implementing WelteRa are serialized with a Gson built with an exclusion
        // strategy, which in Gson decides which fields or classes are skipped. Every other widget
        // uses the shared instance from getGson.
        Gson widgetSerializer = widget instanceof WelteRa ?
                GsonFactory.createGsonWithExclusionStrategy() : GsonFactory.getGson();

        setBody(HardwareMessage.create(
                projectId,
                widgetSerializer.toJson(widget)));
    }

    private UpdateWidgetAction(Parcel in) {
        super(in);
    }

}
