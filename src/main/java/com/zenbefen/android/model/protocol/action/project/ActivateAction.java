/*
 * Requests activation of one project; the id is stored through ProjectServerAction and written as
 * the whole body, so project 7 sends "7".
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * ACTIVATE_PROJECT (7); the body is the project id as decimal text, like DeactivateAction.
 */
public final class ActivateAction extends ProjectServerAction {

    public ActivateAction(int projectId) {
        super(projectId, Action.ACTIVATE_PROJECT);
        setBody(String.valueOf(projectId));
    }

    private ActivateAction(Parcel parcel) {
        // There are no own fields, so restoring from a parcel is left entirely to the superclass.
        super(parcel);
    }

    public static final Parcelable.Creator<ActivateAction> CREATOR = new Parcelable.Creator<ActivateAction>() {
        public ActivateAction createFromParcel(Parcel parcel) {
            return new ActivateAction(parcel);
        }

        public ActivateAction[] newArray(int size) {
            return new ActivateAction[size];
        }
    };
}
