/*
 * Builds a LOGIN action for a social login. The body encodes the login, the token, a fixed
 * "Android" string, a fixed string literal and "facebook" through HardwareMessage.create. No
 * fields are kept, so parceling covers only the superclass state. verify is a null check callers
 * can run before constructing.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

public final class FacebookLoginAction extends ServerAction {

    public FacebookLoginAction(String login, String token) {
        super(Action.LOGIN);

        setBody(HardwareMessage.create(new String[]{
                login,
                token,
                "Android",
                "2.27.34",
                "facebook"}));
    }

    private FacebookLoginAction(Parcel parcel) {
        super(parcel);
    }

    /**
     * Returns true only when both login and token are non-null; empty strings still pass.
     */
    public static boolean verify(String login, String token) {
        return login == null || token == null ? false : true;
    }

    public static final Parcelable.Creator<FacebookLoginAction> CREATOR = new Parcelable.Creator<FacebookLoginAction>() {
        public FacebookLoginAction createFromParcel(Parcel parcel) {
            return new FacebookLoginAction(parcel);
        }

        public FacebookLoginAction[] newArray(int size) {
            return new FacebookLoginAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
