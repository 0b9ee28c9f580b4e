/*
 * Holds the server's answer for the current energy amount, which is 0 for a status-only reply.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

public class GetEnergyResponse extends ServerResponse {

    private final int amount;

    public GetEnergyResponse(int msgId, short statusCode) {
        this(msgId, statusCode, 0);
    }

    public GetEnergyResponse(int msgId, short statusCode, int amount) {
        // The action code is passed as a fixed literal rather than through Action.
        super(msgId, statusCode, (short) 36);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

}
