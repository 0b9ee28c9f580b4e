/*
 * Records only the message id and status code of a REGISTER reply. Callers interpret each code by
 * comparing it themselves.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to REGISTER (1); 4 means the user is already registered.
 */
public class RegisterResponse extends ServerResponse {

    public RegisterResponse(int msgId, short code) {
        super(msgId, code, Action.REGISTER);
    }
}
