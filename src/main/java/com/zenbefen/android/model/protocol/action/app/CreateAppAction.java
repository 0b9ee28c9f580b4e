/*
 * Builds an app-creation request tagged Action.CREATE_APP whose body is the Gson JSON form of an
 * App, and lets it travel as a Parcelable through CREATOR and the private Parcel constructor.
 */
package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

import app.util.GsonFactory;

/**
 * App related actions
 */
public class CreateAppAction extends ServerAction {

    public CreateAppAction(App app) {
        super(Action.CREATE_APP);
        // The JSON is produced only here; the parcel path never sees the App again, so whatever
        // the base class parcels must carry the body.
        setBody(GsonFactory.getGson().toJson(app));
    }

    private CreateAppAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreateAppAction> CREATOR = new Parcelable.Creator<CreateAppAction>() {
        @Override
        public CreateAppAction createFromParcel(Parcel in) {
            return new CreateAppAction(in);
        }

        @Override
        public CreateAppAction[] newArray(int size) {
            return new CreateAppAction[size];
        }
    };

}
