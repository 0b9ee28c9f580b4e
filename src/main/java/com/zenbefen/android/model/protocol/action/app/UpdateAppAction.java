/*
 * Builds an app-update request tagged Action.UPDATE_APP whose body is the Gson JSON form of an
 * App, parceled entirely by ServerAction through CREATOR.
 */
package com.zenbefen.android.model.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

import app.util.GsonFactory;

public class UpdateAppAction extends ServerAction {

    public UpdateAppAction(App app) {
        super(Action.UPDATE_APP);
        // Uses the same GsonFactory.getGson() serializer as the create request, so both requests
        // encode an App with one serializer.
        setBody(GsonFactory.getGson().toJson(app));
    }

    private UpdateAppAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateAppAction> CREATOR = new Parcelable.Creator<UpdateAppAction>() {
        @Override
        public UpdateAppAction createFromParcel(Parcel in) {
            return new UpdateAppAction(in);
        }

        @Override
        public UpdateAppAction[] newArray(int size) {
            return new UpdateAppAction[size];
        }
    };

}
