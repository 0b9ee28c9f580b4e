/*
 * Reports a profile load as a list of projects that is never null. The code-only constructor
 * starts with an empty list, and the list constructor swaps a null argument for an empty list, so
 * callers can iterate getProjects without a null check.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to LOAD_GZIPPED_PROFILE (24) with the projects that were loaded (the whole profile or
 * one reloaded project); empty for a bare status reply.
 */
public class LoadProfileResponse extends ServerResponse {

    private final List<Project> projects;

    public LoadProfileResponse(int msgId, short code) {
        super(msgId, code, Action.LOAD_GZIPPED_PROFILE);
        this.projects = new ArrayList<>();
    }

    public LoadProfileResponse(int msgId, List<Project> projects) {
        // The status is always OK here, because a list of projects was produced.
        super(msgId, ServerResponse.OK, Action.LOAD_GZIPPED_PROFILE);
        this.projects = projects == null ? new ArrayList<Project>() : projects;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
