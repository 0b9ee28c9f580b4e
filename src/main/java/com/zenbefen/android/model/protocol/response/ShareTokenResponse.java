/*
 * The action is always GET_SHARE_TOKEN, even for refresh replies. The response carries the project
 * id so the token can be matched to its project.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to GET_SHARE_TOKEN (30) or REFRESH_SHARE_TOKEN (31); the body is the project's share
 * token.
 */
public class ShareTokenResponse extends ServerResponse {

    public ShareTokenResponse(int projectId, int msgId, short code) {
        super(msgId, code, Action.GET_SHARE_TOKEN);
        setProjectId(projectId);
    }
}
