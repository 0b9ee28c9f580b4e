/*
 * Requests the compressed profile, either whole or for one project. The chosen project id is
 * stored in ProjectServerAction and echoed as the body.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * LOAD_GZIPPED_PROFILE (24). With no project the body is empty and the whole profile comes
 * back; with a project id the body is that id and only that project is reloaded.
 */
public final class LoadProfileAction extends ProjectServerAction {

    /**
     * Project id stored for whole-profile requests; it never appears in the body.
     */
    public static final int WHOLE_PROFILE = -1;

    public LoadProfileAction() {
        super(WHOLE_PROFILE, Action.LOAD_GZIPPED_PROFILE);
        setBody("");
    }

    public LoadProfileAction(int projectId) {
        super(projectId, Action.LOAD_GZIPPED_PROFILE);
        // Example: 42 sends "42". Passing WHOLE_PROFILE here sends "-1", not the empty body of the
        // no-argument form.
        setBody(String.valueOf(projectId));
    }

    private LoadProfileAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<LoadProfileAction> CREATOR = new Parcelable.Creator<LoadProfileAction>() {
        public LoadProfileAction createFromParcel(Parcel parcel) {
            return new LoadProfileAction(parcel);
        }

        public LoadProfileAction[] newArray(int size) {
            return new LoadProfileAction[size];
        }
    };
}
