/*
 * Builds the sync action for a project, optionally for one device. The body is the project id as
 * text, or "projectId-deviceId" when a device is given. deviceId is -1 when absent and is parceled
 * after the superclass state. Equality and hashing add the project id to the superclass checks but
 * ignore deviceId.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class SyncAction extends ProjectServerAction {

    private final int deviceId;

    public SyncAction(int projectId) {
        super(projectId, Action.SYNC);
        // -1 marks that no device was given; the body then has no device part.
        this.deviceId = -1;
        setBody(String.valueOf(projectId));
    }

    public SyncAction(int projectId, int deviceId) {
        super(projectId, Action.SYNC);
        this.deviceId = deviceId;
        // Project 12 and device 5 give the body "12-5".
        setBody(projectId + "-" + deviceId);
    }

    private SyncAction(Parcel parcel) {
        super(parcel);
        deviceId = parcel.readInt();
    }

    public static final Parcelable.Creator<SyncAction> CREATOR = new Parcelable.Creator<SyncAction>() {
        public SyncAction createFromParcel(Parcel parcel) {
            return new SyncAction(parcel);
        }

        public SyncAction[] newArray(int size) {
            return new SyncAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        SyncAction that = (SyncAction) obj;
        // deviceId is not compared, so syncs for the same project on different devices are equal.
        // hashCode likewise adds only the project id to super.hashCode, which keeps the two
        // consistent.
        return getProjectId() == that.getProjectId();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getProjectId();
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(deviceId);
    }

    public int getDeviceId() {
        return deviceId;
    }
}
