/*
 * Builds a request that creates a report on the server, carrying the whole report serialized as
 * JSON through the app's shared Gson instance. The report id goes to ReportAction, which also
 * handles the parcel state.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.other.reporting.Report;

import app.util.GsonFactory;

public class CreateReportAction extends ReportAction {

    public static final Parcelable.Creator<CreateReportAction> CREATOR = new Parcelable.Creator<CreateReportAction>() {
        @Override
        public CreateReportAction createFromParcel(Parcel source) {
            return new CreateReportAction(source);
        }

        @Override
        public CreateReportAction[] newArray(int size) {
            return new CreateReportAction[size];
        }
    };

    public CreateReportAction(int msgId, Report report) {
        // The report id is read before serialization and is kept in ReportAction, so it is still
        // available after parceling, when the body is the only other record of it.
        super(msgId, Action.CREATE_REPORT, report.getId());

        // The serialized form depends on how GsonFactory's Gson is configured for Report.
        String reportBody = GsonFactory.getGson().toJson(report);
        String body = HardwareMessage.create(msgId, reportBody);
        setBody(body);
    }

    //---------- PARCELABLE
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own; the report id is written by ReportAction.
        super.writeToParcel(dest, flags);
    }

    private CreateReportAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
