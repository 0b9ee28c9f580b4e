/*
 * Holds the report id shared by report requests and keeps it across parceling after the
 * ProjectServerAction state. Its constructors are package-private, so only classes in this package
 * can extend it.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public abstract class ReportAction extends ProjectServerAction {

    private final int reportId;

    ReportAction(int msgId, short respActionId, int reportId) {
        super(msgId, respActionId);
        this.reportId = reportId;
    }

    //---------- PARCELABLE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state; the Parcel constructor must read it at the same
        // point.
        dest.writeInt(reportId);
    }

    ReportAction(Parcel in) {
        super(in);
        this.reportId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReportId() {
        return reportId;
    }
}
