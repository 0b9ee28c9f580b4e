/*
 * Builds the create-project action, whose body is the project serialized to JSON by the Gson from
 * GsonFactory. The two-argument constructor can instead place that JSON behind a leading
 * "no_token" marker; passing false gives the same body as the one-argument constructor. No fields
 * are added, so parceling relies on the superclass alone.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

public final class CreateProjectAction extends ProjectServerAction {

    public CreateProjectAction(Project project) {
        super(project.getId(), Action.CREATE_PROJECT);
        setBody(GsonFactory.getGson().toJson(project));
    }

    public CreateProjectAction(Project project, boolean withoutToken) {
        super(project.getId(), Action.CREATE_PROJECT);
        // With withoutToken set, the body is the two-element array of "no_token" and the JSON,
        // encoded by HardwareMessage.create, rather than the bare JSON.
        if (withoutToken) {
            setBody(HardwareMessage.create(new String[]{"no_token", GsonFactory.getGson().toJson(project)}));
        } else {
            setBody(GsonFactory.getGson().toJson(project));
        }
    }

    private CreateProjectAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<CreateProjectAction> CREATOR = new Parcelable.Creator<CreateProjectAction>() {
        public CreateProjectAction createFromParcel(Parcel parcel) {
            return new CreateProjectAction(parcel);
        }

        public CreateProjectAction[] newArray(int size) {
            return new CreateProjectAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
