/*
 * Builds an ACTIVATE_PROJECT response that is always OK and tagged with the project id. The
 * one-argument constructor uses message id 0, for cases where no request message id is at hand.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Tells listeners that a project is active (reply to ACTIVATE_PROJECT (7) or a single-project
 * profile load).
 */
public class ProjectActivatedResponse extends ServerResponse {

    public ProjectActivatedResponse(int projectId) {
        super(0, ServerResponse.OK, Action.ACTIVATE_PROJECT);
        setProjectId(projectId);
    }

    public ProjectActivatedResponse(int msgId, int projectId) {
        super(msgId, ServerResponse.OK, Action.ACTIVATE_PROJECT);
        setProjectId(projectId);
    }
}
