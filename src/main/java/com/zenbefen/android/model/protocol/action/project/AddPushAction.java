/*
 * Registers a push token against a project. HardwareMessage.create joins the three pieces into one
 * body, and ProjectServerAction also keeps the project id.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * ADD_PUSH (27): registers this installation's push token for a project's notification widget.
 * Body: {@code projectId\0installId\0pushToken}.
 */
public final class AddPushAction extends ProjectServerAction {

    public AddPushAction(int projectId, String installId, String pushToken) {
        super(projectId, Action.ADD_PUSH);
        // Example: project 7, install id "abc" and token "t" give "7\0abc\0t"; the project id is
        // turned into text first.
        setBody(HardwareMessage.create(String.valueOf(projectId), installId, pushToken));
    }

    private AddPushAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<AddPushAction> CREATOR = new Parcelable.Creator<AddPushAction>() {
        public AddPushAction createFromParcel(Parcel parcel) {
            return new AddPushAction(parcel);
        }

        public AddPushAction[] newArray(int size) {
            return new AddPushAction[size];
        }
    };
}
