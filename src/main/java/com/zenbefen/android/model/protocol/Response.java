/*
 * Base reply holding a message id and a response code, handed out and taken back through
 * ResponsePool. obtain fetches an instance, the package-private setters let the pool refill a
 * reused one, and release hands it back. A released instance may be handed out again, so callers
 * must not keep it.
 */
package com.zenbefen.android.model.protocol;

/**
 * Methods related to parsing classes for responses to incoming messages.
 */
public class Response {


    private int messageId;
    private short responseCode;

    Response(int messageId, short responseCode) {
        this.messageId = messageId;
        this.responseCode = responseCode;
    }

    /**
     * The int overload narrows the code with a cast, so a value outside the short range wraps; for
     * example, 32768 becomes -32768.
     */
    public static Response obtain(int messageId, int responseCode) {
        return ResponsePool.obtainResponse(messageId, (short) responseCode);
    }

    public static Response obtain(int messageId, short responseCode) {
        return ResponsePool.obtainResponse(messageId, responseCode);
    }

    /**
     * Returns response id.
     *
     * @return response id as int.
     */
    public int getMessageId() {
        return messageId;
    }

    /**
     * Get response code.
     *
     * @return response code as short.
     */
    public short getResponseCode() {
        return responseCode;
    }

    /**
     * @param messageId message id to set
     */
    void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * @param responseCode response code to set
     */
    void setResponseCode(short responseCode) {
        this.responseCode = responseCode;
    }

    public void release() {
        ResponsePool.release(this);
    }

    @Override
    public String toString() {
        return "Response{" +
                "messageId=" + messageId +
                ", responseCode=" + responseCode +
                '}';
    }

}
