/*
 * Holds the server's answer to a report action, with the report id -1 when the reply does not
 * carry one.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

public class ReportResponse extends ServerResponse {

    private final int reportId;

    public ReportResponse(int msgId, short statusCode, short responseActionId, int reportId) {
        super(msgId, statusCode, responseActionId);
        this.reportId = reportId;
    }

    public ReportResponse(int msgId, short actionId) {
        super(msgId, actionId);
        // Uses the two-argument superclass constructor, so the status code is left to
        // ServerResponse.
        this.reportId = -1;
    }

    public int getReportId() {
        return reportId;
    }

}
