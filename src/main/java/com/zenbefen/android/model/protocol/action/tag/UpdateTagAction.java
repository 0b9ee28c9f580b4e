/*
 * Builds the update-tag action with the same body layout as tag creation: the project id plus the
 * tag's JSON, packed by HardwareMessage.create. It differs only in using the UPDATE_TAG code. No
 * fields are added, so parceling relies on ProjectServerAction alone.
 */
package com.zenbefen.android.model.protocol.action.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

public class UpdateTagAction extends ProjectServerAction {

    public UpdateTagAction(int projectId, Tag tag) {
        super(projectId, Action.UPDATE_TAG);

        setBody(HardwareMessage.create(projectId, GsonFactory.getGson().toJson(tag)));
    }

    private UpdateTagAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<UpdateTagAction> CREATOR = new Parcelable.Creator<UpdateTagAction>() {
        public UpdateTagAction createFromParcel(Parcel parcel) {
            return new UpdateTagAction(parcel);
        }

        public UpdateTagAction[] newArray(int size) {
            return new UpdateTagAction[size];
        }
    };

}
