/*
 * Holds the server's answer to an energy purchase: amount, product id and purchase token, each
 * with a default for status-only replies.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

public class AddEnergyResponse extends ServerResponse  {

    private final String purchaseToken;
    private final String productId;
    private final int amount;

    public AddEnergyResponse(int msgId, short statusCode) {
        // A status-only reply gets amount 0 and empty strings rather than nulls, so callers can
        // read the getters without null checks.
        this(msgId, statusCode, 0, "", "");
    }

    public AddEnergyResponse(int msgId, short statusCode, int amount, String productId, String purchaseToken) {
        // The action code is passed as a fixed literal rather than through Action.
        super(msgId, statusCode, (short) 37);
        this.amount = amount;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

}
