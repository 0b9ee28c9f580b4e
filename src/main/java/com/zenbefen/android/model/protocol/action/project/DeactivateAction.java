/*
 * Builds the deactivate-project action, whose body is the project id as decimal text. An optional
 * tag is set after construction and travels with the action through the parcel. It is null until
 * setTag is called and is never part of the body.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class DeactivateAction extends ProjectServerAction {

    public static final String EXIT = "exit";

    private String tag;

    public DeactivateAction(int projectId) {
        super(projectId, Action.DEACTIVATE_PROJECT);
        // Project 7 gives the body "7".
        setBody(String.valueOf(projectId));
    }

    /**
     * Reads tag right after the superclass state, matching the order writeToParcel uses.
     */
    protected DeactivateAction(Parcel parcel) {
        super(parcel);
        this.tag = parcel.readString();
    }

    public static final Parcelable.Creator<DeactivateAction> CREATOR = new Parcelable.Creator<DeactivateAction>() {
        public DeactivateAction createFromParcel(Parcel parcel) {
            return new DeactivateAction(parcel);
        }

        public DeactivateAction[] newArray(int size) {
            return new DeactivateAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
