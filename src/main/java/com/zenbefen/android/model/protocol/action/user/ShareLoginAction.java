/*
 * Builds the SHARE_LOGIN action. The login is lowercased and trimmed, then encoded with the
 * password, "Android", a fixed string and the token via HardwareMessage.create. Nothing is stored
 * or parceled beyond the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

public final class ShareLoginAction extends ServerAction {

    public ShareLoginAction(String login, String password, String token) {
        super(Action.SHARE_LOGIN);

        // Only the login is normalized. The password goes into the body as passed, with no
        // PasswordHasher step of the kind LoginAction has.
        login = login.toLowerCase().trim();

        setBody(HardwareMessage.create(new String[]{
                login,
                password,
                "Android",
                "2.27.34",
                token}));
    }

    private ShareLoginAction(Parcel parcel) {
        super(parcel);
    }

    /**
     * Returns true only when both are non-null; a null login would throw at the constructor's
     * toLowerCase.
     */
    public static boolean verify(String login, String password) {
        return login == null || password == null ? false : true;
    }

    public static final Parcelable.Creator<ShareLoginAction> CREATOR = new Parcelable.Creator<ShareLoginAction>() {
        public ShareLoginAction createFromParcel(Parcel parcel) {
            return new ShareLoginAction(parcel);
        }

        public ShareLoginAction[] newArray(int size) {
            return new ShareLoginAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
