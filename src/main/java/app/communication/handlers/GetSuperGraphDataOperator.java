/*
 * Handles graph-data replies for the enhanced graph widget. A binary reply is wrapped in a
 * response together with the originating action and the raw bytes, and tagged with the action's
 * project id. That response is also pushed straight to the enhanced-graph widget handler when the
 * project is loaded and active and holds the requested widget. A non-binary reply gives a response
 * built with a true flag and the action, also tagged with the project id. A missing action yields
 * an illegal-command-body response.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.Widget;

import app.widget.lifecycle.WidgetHandler;

final class GetSuperGraphDataOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody base, ServerAction action, CommunicationService communicationService) {
        // Without the originating action there is no project or widget to resolve, so the reply is
        // rejected before the cast below.
        if (action == null) {
            return ServerResponse.obtain(base.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
        }

        GetSuperGraphDataAction getGraphDataAction = (GetSuperGraphDataAction) action;
        int projectId = getGraphDataAction.getProjectId();

        if (base instanceof BinaryMessageBase) {
            BinaryMessageBase messageBase = (BinaryMessageBase) base;

            ServerResponse result = new GetSuperGraphDataResponse(
                    base.getMessageId(),
                    getGraphDataAction, messageBase.getBody());
            result.setProjectId(projectId);

            UserProfile tempProfile = UserProfile.INSTANCE;
            Project project = tempProfile.getProjectById(projectId);
            // Each guard skips the widget update without error: an unknown or inactive project, a
            // missing widget or no registered handler still returns the same result to the caller.
            if (project != null && project.isActive()) {
                Widget widget = project.getWidget(getGraphDataAction.getWidgetId());
                if (widget != null) {
                    WidgetHandler widgetHandler = communicationService.widgetRegistry.getHandler(WidgetType.ENHANCED_GRAPH);
                    if (widgetHandler != null) {
                        widgetHandler.onServerResponse(communicationService.getBaseContext(), project, widget, result);
                    }
                }
            }

            return result;
        }

        ServerResponse result = new GetSuperGraphDataResponse(base.getMessageId(), true, getGraphDataAction);
        result.setProjectId(projectId);
        return result;
    }


}
