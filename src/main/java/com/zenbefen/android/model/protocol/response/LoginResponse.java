/*
 * The action is always LOGIN, even when the response answers SHARE_LOGIN, so callers cannot tell
 * the two apart by action id.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to LOGIN (2) or SHARE_LOGIN (32); 200 means the session is open.
 */
public class LoginResponse extends ServerResponse {

    public LoginResponse(int msgId, short code) {
        super(msgId, code, Action.LOGIN);
    }
}
