/*
 * Builds the DELETE_REPORT request. The constructor hands the report id to ReportAction and also
 * puts it, after the project id, into the body.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Deletes a report on the server as action 79. Body: {@code projectId\0reportId}.
 */
public class DeleteReportAction extends ReportAction {

    /**
     * Lets Android rebuild the action from a Parcel. The class adds no fields, so only what
     * ReportAction writes is restored.
     */
    public static final Parcelable.Creator<DeleteReportAction> CREATOR = new Parcelable.Creator<DeleteReportAction>() {
        @Override
        public DeleteReportAction createFromParcel(Parcel source) {
            return new DeleteReportAction(source);
        }

        @Override
        public DeleteReportAction[] newArray(int size) {
            return new DeleteReportAction[size];
        }
    };

    public DeleteReportAction(int projectId, int reportId) {
        super(projectId, Action.DELETE_REPORT, reportId);
        setBody(HardwareMessage.create(projectId, reportId));
    }

    private DeleteReportAction(Parcel in) {
        super(in);
    }
}
