/*
 * Adds the step number to a RESET_PASSWORD status, so a caller handling several steps can tell
 * which request the code answers.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to RESET_PASSWORD (81); type is the step of the request it answers
 * (see ResetPasswordAction).
 */
public class ResetPasswordResponse extends ServerResponse {

    private final int type;

    public ResetPasswordResponse(int msgId, short code, int type) {
        super(msgId, code, Action.RESET_PASSWORD);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
