/*
 * Builds a token login action whose body is the token itself, with no encoding. The private
 * constructor takes the action code, and the two factories choose between BLUETOOTH_LOGIN and
 * LOGIN, so only these two variants can be created. The token is also kept as a field and parceled
 * after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

public final class BluetoothLoginAction extends ServerAction {

    private String token;

    private BluetoothLoginAction(short code, String token) {
        super(code);
        this.token = token;
        setBody(token);
    }

    private BluetoothLoginAction(Parcel parcel) {
        super(parcel);
        this.token = parcel.readString();
    }

    public static BluetoothLoginAction newLoginAction(String token) {
        return new BluetoothLoginAction(Action.BLUETOOTH_LOGIN, token);
    }

    /**
     * Gives the same body as newLoginAction; only the action code differs, LOGIN instead of
     * BLUETOOTH_LOGIN.
     */
    public static BluetoothLoginAction oldLoginAction(String token) {
        return new BluetoothLoginAction(Action.LOGIN, token);
    }

    public static final Parcelable.Creator<BluetoothLoginAction> CREATOR = new Parcelable.Creator<BluetoothLoginAction>() {
        public BluetoothLoginAction createFromParcel(Parcel parcel) {
            return new BluetoothLoginAction(parcel);
        }

        public BluetoothLoginAction[] newArray(int size) {
            return new BluetoothLoginAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(token);
    }

    public String getToken() {
        return token;
    }

}
