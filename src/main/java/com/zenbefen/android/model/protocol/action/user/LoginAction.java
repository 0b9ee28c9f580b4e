/*
 * Builds the password LOGIN action. The constructor normalizes the login, hashes the password with
 * PasswordHasher using that normalized login, and encodes the login, the hash, "Android", a fixed
 * string and the token into the body. The login and the hash, not the plain password, are kept as
 * fields and parceled in that order after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

import app.util.PasswordHasher;

public final class LoginAction extends ServerAction {

    private final String login;
    private final String password;

    public LoginAction(String login, String password, String token) {
        super(Action.LOGIN);

        // Lowercases then trims, so " UserName " becomes "username". The hash below depends on
        // this form, so changing the normalization changes every hash. A null login throws
        // NullPointerException here.
        this.login = login.toLowerCase().trim();
        this.password = PasswordHasher.hash(password, this.login);

        setBody(HardwareMessage.create(new String[]{
                this.login,
                this.password,
                "Android",
                "2.27.34",
                token}));
    }

    private LoginAction(Parcel parcel) {
        super(parcel);
        this.login = parcel.readString();
        this.password = parcel.readString();
    }

    /**
     * Returns true only when both arguments are non-null. Run it before constructing, because a
     * null login would throw in the constructor.
     */
    public static boolean verify(String login, String password) {
        return login == null || password == null ? false : true;
    }

    public static final Parcelable.Creator<LoginAction> CREATOR = new Parcelable.Creator<LoginAction>() {
        public LoginAction createFromParcel(Parcel parcel) {
            return new LoginAction(parcel);
        }

        public LoginAction[] newArray(int size) {
            return new LoginAction[size];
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
