/*
 * Builds the EXPORT_REPORT request for one report. The report id goes both to ReportAction and,
 * after the project id, into the body.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Asks the server to run a report now and e-mail its result as action 80. Body: {@code projectId\0reportId}.
 */
public class ExportReportAction extends ReportAction {

    public static final Parcelable.Creator<ExportReportAction> CREATOR = new Parcelable.Creator<ExportReportAction>() {
        @Override
        public ExportReportAction createFromParcel(Parcel source) {
            return new ExportReportAction(source);
        }

        @Override
        public ExportReportAction[] newArray(int size) {
            return new ExportReportAction[size];
        }
    };

    /**
     * The body is set only here. A parcelled copy gets its state back only through the
     * ReportAction Parcel constructor, since this class adds no fields.
     */
    public ExportReportAction(int projectId, int reportId) {
        super(projectId, Action.EXPORT_REPORT, reportId);
        setBody(HardwareMessage.create(projectId, reportId));
    }

    private ExportReportAction(Parcel in) {
        super(in);
    }
}
