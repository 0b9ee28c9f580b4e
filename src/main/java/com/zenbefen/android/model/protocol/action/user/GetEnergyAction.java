/*
 * Requests the user's energy balance; it is not tied to any project, so it extends ServerAction
 * directly.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * GET_ENERGY (36) with an empty body; the reply body is the user's energy balance.
 */
public final class GetEnergyAction extends ServerAction {

    public GetEnergyAction() {
        // The command is given as the literal 36 rather than a named constant, and that value
        // matches GET_ENERGY.
        super((short) 36);
        // An empty body is sent, not null.
        setBody("");
    }

    private GetEnergyAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<GetEnergyAction> CREATOR = new Parcelable.Creator<GetEnergyAction>() {
        public GetEnergyAction createFromParcel(Parcel parcel) {
            return new GetEnergyAction(parcel);
        }

        public GetEnergyAction[] newArray(int size) {
            return new GetEnergyAction[size];
        }
    };
}
