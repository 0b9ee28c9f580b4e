/*
 * Records the status of an EMAIL_QR request under that action id. It adds no fields and does no
 * parsing of its own.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Reply to EMAIL_QR (59); any body is kept as it came.
 */
public class SendExportViaEmailResponse extends ServerResponse {

    public SendExportViaEmailResponse(int msgId, short code) {
        super(msgId, code, Action.EMAIL_QR);
    }
}
