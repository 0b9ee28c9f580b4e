package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

/**
 * DELETE_ACCOUNT server action
 */
public class DeleteAccountAction extends ServerAction {

    /**
     * DELETE_ACCOUNT carries no payload of its own; only the action id is set.
     */
    public DeleteAccountAction() {
        super(Action.DELETE_USER);
    }

    //-------------- Parcelable methods start --------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Nothing is added here, so the Parcel constructor reads exactly what the parent wrote.
        super.writeToParcel(out, flags);
    }

    private DeleteAccountAction(Parcel in) {
        super(in);
    }

    /**
     * CREATOR field instance. CREATOR field that generates instances of your Parcelable class from a Parcel.
     */
    public static final Parcelable.Creator<DeleteAccountAction> CREATOR = new Parcelable.Creator<DeleteAccountAction>() {

        @Override
        public DeleteAccountAction createFromParcel(Parcel in) {
            return new DeleteAccountAction(in);
        }

        @Override
        public DeleteAccountAction[] newArray(int size) {
            return new DeleteAccountAction[size];
        }
    };
    //-------------- Parcelable methods end --------------

}
