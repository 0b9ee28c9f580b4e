/*
 * Carries the project found for a token, or only a status code. The body constructor also copies
 * the project's id into the response's own projectId, skipping that step when the project is null.
 * The code-only constructor leaves projectId unset.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply to GET_PROJECT_BY_TOKEN (58) holding the project.
 */
public class GetProjectByTokenResponse extends BodyServerResponse<Project> {

    public GetProjectByTokenResponse(int msgId, Project project) {
        super(msgId, Action.GET_PROJECT_BY_TOKEN, project);
        if (project != null) {
            setProjectId(project.getId());
        }
    }

    public GetProjectByTokenResponse(int msgId, short code) {
        super(msgId, code, Action.GET_PROJECT_BY_TOKEN);
    }

    public Project getProject() {
        return getObjectBody();
    }
}
