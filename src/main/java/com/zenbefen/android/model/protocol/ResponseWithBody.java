/*
 * Holds an action id, a message id and a generic body for replies to transport-layer messages. The
 * constructor and setters are package-private, so only code in this package creates or refills
 * instances, while outside callers get read-only access.
 */
package com.zenbefen.android.model.protocol;

/**
 * Classes for representing responses to transport layer hardware messages.
 */
public class ResponseWithBody<T> {

    private short actionId;
    private int messageId;
    private T body;

    ResponseWithBody(short actionId, int messageId, T body) {
        this.actionId = actionId;
        this.messageId = messageId;
        this.body = body;
    }

    /**
     * Method for getting action id type for transport responses.
     *
     * @return the action id as a short.
     */
    public short getActionId() {
        return actionId;
    }

    /**
     * Method for getting response body as string object.
     *
     * @return the response body as a string.
     */
    public String getBodyAsString() {
        // Null-safe: a missing body gives null instead of throwing, and any other body is rendered
        // through its own toString.
        return body == null ? null : body.toString();
    }

    /**
     * Method for getting message id.
     *
     * @return the msg id as an int.
     */
    public int getMessageId() {
        return messageId;
    }

    public T getBody() {
        return body;
    }

    void setActionId(short actionId) {
        this.actionId = actionId;
    }

    void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // getSimpleName puts the runtime subclass name into the output.
        return getClass().getSimpleName() + "{" +
                "actionId=" + actionId +
                ", messageId=" + messageId +
                ", body='" + body + '\'' +
                '}';
    }
}
