/*
 * Builds the action that links a scanned QR code to a project. The constructor packs the project
 * id and the code into the body through HardwareMessage.create, and also keeps the raw code as a
 * field. The Parcel constructor and writeToParcel must stay symmetric: the superclass state comes
 * first, then qrCode.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class AssignTokenAction extends ProjectServerAction {

    /**
     * Raw code, held apart from the encoded body; it is the only field this class adds to the
     * parcel, and getQrCode returns it.
     */
    private String qrCode;

    public AssignTokenAction(int projectId, String qrCode) {
        super(projectId, Action.ASSIGN_TOKEN);

        setBody(HardwareMessage.create(projectId, qrCode));
        this.qrCode = qrCode;
    }

    private AssignTokenAction(Parcel parcel) {
        super(parcel);
        this.qrCode = parcel.readString();
    }

    public static final Parcelable.Creator<AssignTokenAction> CREATOR = new Parcelable.Creator<AssignTokenAction>() {
        public AssignTokenAction createFromParcel(Parcel parcel) {
            return new AssignTokenAction(parcel);
        }

        public AssignTokenAction[] newArray(int size) {
            return new AssignTokenAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(qrCode);
    }

    public String getQrCode() {
        return qrCode;
    }
}
