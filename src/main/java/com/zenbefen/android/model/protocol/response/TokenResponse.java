/*
 * Defaults to GET_TOKEN. The three-argument constructor lets a reply to another token action, such
 * as REFRESH_TOKEN, keep its own action id.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to GET_TOKEN (5) or REFRESH_TOKEN (9); the body is the device's auth token.
 */
public class TokenResponse extends ServerResponse {

    public TokenResponse(int msgId, short code) {
        super(msgId, code, Action.GET_TOKEN);
    }

    public TokenResponse(int msgId, short code, short actionId) {
        super(msgId, code, actionId);
    }
}
