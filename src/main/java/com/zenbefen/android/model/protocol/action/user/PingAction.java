/*
 * Builds keep-alive pings; the constructor is private, so code outside this class uses obtain or
 * the parcel CREATOR.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

/**
 * PING (6) with an empty body; the server answers with status 200.
 */
public final class PingAction extends ServerAction {

    private PingAction() {
        super(Action.PING);
        setBody("");
    }

    public static PingAction obtain() {
        // Each call builds a new instance; no pool is kept.
        return new PingAction();
    }

    private PingAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<PingAction> CREATOR = new Parcelable.Creator<PingAction>() {
        public PingAction createFromParcel(Parcel parcel) {
            return new PingAction(parcel);
        }

        public PingAction[] newArray(int size) {
            return new PingAction[size];
        }
    };
}
