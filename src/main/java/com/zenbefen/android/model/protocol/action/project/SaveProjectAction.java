/*
 * Builds the retrying save-project action. Its body is the full project as JSON from GsonFactory's
 * Gson, stamped with the current time just before serialization. It adds no fields, so parceling
 * is left to RetryProjectServerAction.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;

import app.util.GsonFactory;

public final class SaveProjectAction extends RetryProjectServerAction {

    public SaveProjectAction(Project project) {
        super(project.getId(), Action.SAVE_PROJECT);

        // Mutates the caller's Project, so its updatedAt matches the value sent. The stamp must
        // come before toJson to be included.
        project.setUpdatedAt(System.currentTimeMillis());

        setBody(GsonFactory.getGson().toJson(project));
    }

    private SaveProjectAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<SaveProjectAction> CREATOR = new Parcelable.Creator<SaveProjectAction>() {
        public SaveProjectAction createFromParcel(Parcel parcel) {
            return new SaveProjectAction(parcel);
        }

        public SaveProjectAction[] newArray(int size) {
            return new SaveProjectAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
