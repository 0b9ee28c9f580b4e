/*
 * Builds the GET_SERVER request, whose body encodes the login and the token as a two-element array
 * via HardwareMessage.create. Only the login is stored as a field and written to the parcel after
 * the superclass state. The token has no field of its own, so it exists only inside the body.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

public final class GetServerAction extends ServerAction {

    private String login;

    public GetServerAction(String login, String token) {
        super(Action.GET_SERVER);
        this.login = login;

        setBody(HardwareMessage.create(new String[]{login, token}));
    }

    private GetServerAction(Parcel parcel) {
        super(parcel);
        this.login = parcel.readString();
    }

    public static final Parcelable.Creator<GetServerAction> CREATOR = new Parcelable.Creator<GetServerAction>() {
        public GetServerAction createFromParcel(Parcel parcel) {
            return new GetServerAction(parcel);
        }

        public GetServerAction[] newArray(int size) {
            return new GetServerAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(login);
    }

    public String getLogin() {
        return login;
    }

}
