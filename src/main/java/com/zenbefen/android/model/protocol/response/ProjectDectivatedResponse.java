/*
 * Builds a DEACTIVATE_PROJECT response that is always OK and tagged with the project id. The
 * one-argument constructor uses message id 0, for cases where no request message id is available.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Tells listeners that a project was deactivated (reply to DEACTIVATE_PROJECT (8)).
 */
public class ProjectDectivatedResponse extends ServerResponse {

    public ProjectDectivatedResponse(int projectId) {
        super(0, ServerResponse.OK, Action.DEACTIVATE_PROJECT);
        setProjectId(projectId);
    }

    public ProjectDectivatedResponse(int msgId, int projectId) {
        super(msgId, ServerResponse.OK, Action.DEACTIVATE_PROJECT);
        setProjectId(projectId);
    }
}
