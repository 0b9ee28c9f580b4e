/*
 * Requests a faces update for one project: the body is just the project id as decimal text, and
 * the id is also kept as an int field so it survives parceling and can be read back without
 * parsing the body.
 */
package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

public class UpdateFacesAction extends ServerAction {

    private int projectId;

    public UpdateFacesAction(int projectId) {
        super(Action.UPDATE_FACES);
        // For example, project 42 gives the body "42".
        setBody(String.valueOf(projectId));
        this.projectId = projectId;
    }

    private UpdateFacesAction(Parcel in) {
        super(in);
        // Read after super(in) to mirror writeToParcel, which appends the id after the base
        // fields; changing either order misreads the parcel.
        this.projectId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(projectId);
    }

    public static final Parcelable.Creator<UpdateFacesAction> CREATOR = new Parcelable.Creator<UpdateFacesAction>() {
        @Override
        public UpdateFacesAction createFromParcel(Parcel in) {
            return new UpdateFacesAction(in);
        }

        @Override
        public UpdateFacesAction[] newArray(int size) {
            return new UpdateFacesAction[size];
        }
    };

    public int getProjectId() {
        return projectId;
    }
}
