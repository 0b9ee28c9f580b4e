/*
 * Builds the create-tag action. The tag is serialized to JSON with GsonFactory's Gson and combined
 * with its project id by HardwareMessage.create into the body. The class adds no state, so its
 * Parcel constructor and CREATOR only restore what ProjectServerAction writes.
 */
package com.zenbefen.android.model.protocol.action.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

public class CreateTagAction extends ProjectServerAction {

    public CreateTagAction(int projectId, Tag tag) {
        super(projectId, Action.CREATE_TAG);

        setBody(HardwareMessage.create(projectId, GsonFactory.getGson().toJson(tag)));
    }

    private CreateTagAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<CreateTagAction> CREATOR = new Parcelable.Creator<CreateTagAction>() {
        public CreateTagAction createFromParcel(Parcel parcel) {
            return new CreateTagAction(parcel);
        }

        public CreateTagAction[] newArray(int size) {
            return new CreateTagAction[size];
        }
    };

}
