/*
 * Keeps a project's report widget in step with report requests. When a ReportAction with action id
 * 80 is sent, the matching report is flagged as generating. The flag is cleared when a bare reply
 * arrives, or when a body refreshes an existing report. A reply body is parsed as JSON into a
 * Report, which either refreshes the stored report with the same id or is appended as a new one.
 * Both reply paths return a ReportResponse carrying the project, report and action ids. Other
 * request types fall back to the parent handler or to a bare ReportResponse.
 */
package app.communication.handlers;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.reporting.ReportAction;
import com.zenbefen.android.model.protocol.response.ReportResponse;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;

import app.util.GsonFactory;

class ReportHandler extends DefaultHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction request, CommunicationService service) {
        if (request instanceof ReportAction) {
            ReportAction action = (ReportAction) request;

            int reportId = action.getReportId();
            int projectId = action.getProjectId();

            // The action id is copied from the request so the receiver can tell which report
            // operation this reply answers.
            ServerResponse serverResponse = new ReportResponse(response.getMessageId(), response.getResponseCode(),
                    action.getActionId(), reportId);
            serverResponse.setProjectId(projectId);

            // A bare reply ends generation for action id 80 whatever its response code, so an
            // error reply also clears the flag.
            if (request.getActionId() == 80) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                    if (widget != null) {
                        Report report = widget.getReport(reportId);
                        if (report != null) {
                            report.setGenerating(false);
                        }
                    }
                }
            }
            return serverResponse;
        }
        return super.createResponse(response, request, service);
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction request, CommunicationService service) {
        if (request instanceof ReportAction) {
            ReportAction action = (ReportAction) request;

            int reportId = action.getReportId();
            int projectId = action.getProjectId();

            String body = response.getBodyAsString();
            if (!TextUtils.isEmpty(body)) {
                // Gson parses the body before the project lookup, so malformed JSON throws here
                // even if the project is no longer loaded.
                Report responseReport = GsonFactory.getGson().fromJson(body, Report.class);
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                    if (widget != null) {
                        Report existingReport = widget.getReport(reportId);
                        // The lookup uses the request's report id, not the parsed report's, so a
                        // reply for an id the widget does not hold is added as a new entry.
                        if (existingReport == null) {
                            widget.getReports().add(responseReport);
                        } else {
                            existingReport.refresh(responseReport);
                            // The generating flag is cleared only on the refresh branch; a newly
                            // added report keeps whatever value Gson gave it from the JSON.
                            if (request.getActionId() == 80) {
                                existingReport.setGenerating(false);
                            }
                        }
                    }
                }
            }

            ServerResponse serverResponse = new ReportResponse(response.getMessageId(),
                    ServerResponse.OK, action.getActionId(), reportId);
            serverResponse.setProjectId(projectId);
            return serverResponse;
        }
        // Requests that are not a ReportAction get a ReportResponse with code 2 and no project or
        // report ids.
        return new ReportResponse(response.getMessageId(), (short) 2);
    }

    @Override
    public boolean onActionSent(ServerAction action, CommunicationService service) {
        if (action instanceof ReportAction) {
            // Only action id 80 marks the report as generating; other report actions pass through
            // unchanged.
            if (action.getActionId() == 80){
                ReportAction reportAction = (ReportAction) action;
                int reportId = reportAction.getReportId();
                int projectId = reportAction.getProjectId();
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    ReportingWidget widget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
                    if (widget != null) {
                        Report report = widget.getReport(reportId);
                        if (report != null) {
                            report.setGenerating(true);
                        }
                    }
                }
            }
        }
        // Returns true in every case.
        return true;
    }
}
