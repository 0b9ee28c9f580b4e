/*
 * Carries a typed, already parsed payload alongside the usual response fields. The body
 * constructor always sets the code to OK, while the code constructor leaves the body null.
 */
package com.zenbefen.android.model.protocol;

/**
 * Response with server and parsed body that holds object.
 */
public class BodyServerResponse<T> extends ServerResponse {

    private T body;

    public BodyServerResponse(int id, short actionId, T body) {
        super(id, ServerResponse.OK, actionId);
        this.body = body;
    }

    public BodyServerResponse(int messageId, short responseCode, short actionId) {
        super(messageId, responseCode, actionId);
    }

    public T getObjectBody() {
        return body;
    }

    @Override
    public void release() {
        super.release();
        // Dropping the reference means a released response no longer holds its payload.
        body = null;
    }
}
