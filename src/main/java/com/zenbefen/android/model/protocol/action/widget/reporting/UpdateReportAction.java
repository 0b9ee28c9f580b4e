/*
 * Builds a request that updates an existing report, with the full report serialized to JSON as the
 * message body. It differs from the create request only in the action code, and its parcel
 * handling comes entirely from ReportAction.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.other.reporting.Report;

import app.util.GsonFactory;

public class UpdateReportAction extends ReportAction {

    public UpdateReportAction(int msgId, Report report) {
        super(msgId, Action.UPDATE_REPORT, report.getId());

        // The whole report is sent, not only changed fields, so the server receives every value
        // Gson serializes for Report.
        String reportBody = GsonFactory.getGson().toJson(report);
        String body = HardwareMessage.create(msgId, reportBody);
        setBody(body);
    }

    //---------- PARCELABLE
    public static final Parcelable.Creator<UpdateReportAction> CREATOR = new Parcelable.Creator<UpdateReportAction>() {
        @Override
        public UpdateReportAction createFromParcel(Parcel source) {
            return new UpdateReportAction(source);
        }

        @Override
        public UpdateReportAction[] newArray(int size) {
            return new UpdateReportAction[size];
        }
    };

    /**
     * No writeToParcel override exists here, so the inherited one writes exactly what
     * ReportAction's Parcel constructor reads back.
     */
    private UpdateReportAction(Parcel in) {
        super(in);
    }
}
