/*
 * Builds the REGISTER action. The login is lowercased and trimmed, the password is hashed with
 * PasswordHasher keyed by that normalized login, and the body encodes the login, the hash and the
 * token via HardwareMessage.create. The normalized login and the hash are stored and parceled in
 * that order; the token is not kept.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

import app.util.PasswordHasher;

public final class RegisterAction extends ServerAction {

    private String login;
    private String password;

    public RegisterAction(String login, String password, String token) {
        super(Action.REGISTER);

        // Normalizing before hashing gives the same hash LoginAction computes for the same login,
        // whatever its case or extra spaces.
        this.login = login.toLowerCase().trim();
        this.password = PasswordHasher.hash(password, this.login);

        setBody(HardwareMessage.create(new String[]{this.login, this.password, token}));
    }

    private RegisterAction(Parcel parcel) {
        super(parcel);
        this.login = parcel.readString();
        this.password = parcel.readString();
    }

    public static final Parcelable.Creator<RegisterAction> CREATOR = new Parcelable.Creator<RegisterAction>() {
        public RegisterAction createFromParcel(Parcel parcel) {
            return new RegisterAction(parcel);
        }

        public RegisterAction[] newArray(int size) {
            return new RegisterAction[size];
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
        out.writeString(password);
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

}
