/*
 * Wraps a free-form text body as a server action of type ZENBEFEN_INTERNAL. Callers build it from
 * a string, and Android rebuilds it from a Parcel through CREATOR.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;

/**
 * ZENBEFEN_INTERNAL (17): a message for the board itself, e.g. {@code rtc\0<time>}; sent only
 * over local transports.
 */
public final class ZenbefenInternalAction extends ServerAction {

    /**
     * The body is stored exactly as given, with no project or device prefix, unlike the
     * project-scoped actions.
     */
    public ZenbefenInternalAction(String body) {
        super(Action.ZENBEFEN_INTERNAL);
        setBody(body);
    }

    /**
     * Adds no fields of its own, so unparceling restores only what the superclass wrote.
     */
    private ZenbefenInternalAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ZenbefenInternalAction> CREATOR = new Parcelable.Creator<ZenbefenInternalAction>() {
        public ZenbefenInternalAction createFromParcel(Parcel parcel) {
            return new ZenbefenInternalAction(parcel);
        }

        public ZenbefenInternalAction[] newArray(int size) {
            return new ZenbefenInternalAction[size];
        }
    };
}
