/*
 * Carries a server message as a short action id, a text body and an int id, and can be parceled.
 * Equality and hashCode use the action id and body but not id, so the same message under different
 * ids counts as equal. Subclasses set the body through setBody.
 */
package com.zenbefen.android.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic model that represents server communication.
 */
@SuppressLint("ParcelCreator")
public class ServerAction implements Parcelable {

    private short actionId;
    private String body;
    private int id;

    protected ServerAction(short actionId) {
        this.actionId = actionId;
    }

    protected ServerAction(Parcel in) {
        this.id = in.readInt();
        // The action id was written as an int and is narrowed back to short here.
        this.actionId = (short) in.readInt();
        this.body = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServerAction messageStructure = (ServerAction) o;

        if (actionId != messageStructure.actionId) return false;
        return body != null ? body.equals(messageStructure.body) : messageStructure.body == null;

    }

    public short getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        int result = (int) actionId;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void release() {
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "actiondId=" + actionId +
                ", body=" + body +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.actionId);
        dest.writeString(this.body);
    }

}
