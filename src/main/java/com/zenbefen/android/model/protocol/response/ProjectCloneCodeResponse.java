/*
 * Records only the message id and status code under GET_PROJECT_CLONE_CODE. The clone code itself
 * is read from the body.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to GET_PROJECT_CLONE_CODE (62); the body is the clone code.
 */
public class ProjectCloneCodeResponse extends ServerResponse {

    public ProjectCloneCodeResponse(int msgId, short code) {
        super(msgId, code, Action.GET_PROJECT_CLONE_CODE);
    }
}
