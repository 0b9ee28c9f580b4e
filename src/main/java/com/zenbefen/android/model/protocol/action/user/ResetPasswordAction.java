/*
 * Builds the three steps of a password reset as one action type. start sends the normalized login
 * and a token, verify sends a token, and reset sends a token with the new password hashed against
 * the normalized login. Each factory encodes a step word and its arguments with
 * HardwareMessage.create and records the step as START, VERIFY or RESET. Only that step number is
 * parceled after the superclass state, so getType tells the steps apart after unparceling.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

import app.util.PasswordHasher;

public class ResetPasswordAction extends ServerAction {

    /**
     * These are the step values stored in type; the private constructor accepts any int without
     * checking it.
     */
    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;

    private final int type;

    public static ResetPasswordAction start(String login, String token) {
        return new ResetPasswordAction(
                HardwareMessage.create(new String[]{"start", login.toLowerCase().trim(), token}),
                START
        );
    }

    public static ResetPasswordAction verify(String token) {
        return new ResetPasswordAction(HardwareMessage.create(new String[]{"verify", token}), VERIFY);
    }

    public static ResetPasswordAction reset(String token, String login, String password) {
        String trimmedLogin = login.toLowerCase().trim();
        // Hashing with the lowercased, trimmed login matches the hash LoginAction computes. The
        // login itself is not in the reset body, only the token and the hash.
        password = PasswordHasher.hash(password, trimmedLogin);
        return new ResetPasswordAction(HardwareMessage.create(new String[]{"reset",
                token,
                password,
        }), RESET);
    }

    /**
     * Private, so every instance comes from a factory that pairs a body with its matching type.
     */
    private ResetPasswordAction(String body, int type) {
        super(Action.RESET_PASSWORD);
        this.type = type;

        setBody(body);
    }

    private ResetPasswordAction(Parcel parcel) {
        super(parcel);
        this.type = parcel.readInt();
    }

    public static final Parcelable.Creator<ResetPasswordAction> CREATOR = new Parcelable.Creator<ResetPasswordAction>() {
        public ResetPasswordAction createFromParcel(Parcel parcel) {
            return new ResetPasswordAction(parcel);
        }

        public ResetPasswordAction[] newArray(int size) {
            return new ResetPasswordAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(type);
    }

    public int getType() {
        return type;
    }

}
