/*
 * Carries the project found for a clone code, or only a status code. The body constructor also
 * copies the project's id into the response's own projectId and skips that step for a null
 * project. The code-only constructor leaves projectId unset.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply to GET_PROJECT_BY_CLONE_CODE (63) holding the cloned project.
 */
public class GetProjectByCloneCodeResponse extends BodyServerResponse<Project> {

    public GetProjectByCloneCodeResponse(int msgId, Project project) {
        super(msgId, Action.GET_PROJECT_BY_CLONE_CODE, project);
        // Guards the getId call, which would throw on a null project.
        if (project != null) {
            setProjectId(project.getId());
        }
    }

    public GetProjectByCloneCodeResponse(int msgId, short code) {
        super(msgId, code, Action.GET_PROJECT_BY_CLONE_CODE);
    }

    public Project getProject() {
        return getObjectBody();
    }
}
