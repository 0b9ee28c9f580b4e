/*
 * Models one server reply: a message id and response code, plus an optional body, action id and
 * project id. Instances come from ServerResponsePool through the static obtain methods, since the
 * constructors are protected. release hands an instance back to that pool. Equality and hashing
 * look only at the message id and the code, so replies with different bodies can still compare
 * equal.
 */
package com.zenbefen.android.model.protocol;

import app.util.ServerResponseCodes;

public class ServerResponse {

    /**
     * Sentinel kept in projectId until setProjectId is called; toString prints it as -1.
     */
    public static final int NO_PROJECT = -1;

    /**
     * Only this code makes isSuccess return true; every other constant, 1 through 4000, makes it
     * false.
     */
    public static final short OK = 200;
    public static final short QUOTA_LIMIT_EXCEPTION = 1;
    public static final short ILLEGAL_COMMAND = 2;
    public static final short USER_NOT_REGISTERED = 3;
    public static final short USER_ALREADY_REGISTERED = 4;
    public static final short USER_NOT_AUTHENTICATED = 5;
    public static final short NOT_ALLOWED = 6;
    public static final short DEVICE_NOT_IN_NETWORK = 7;
    public static final short NO_ACTIVE_DASHBOARD = 8;
    public static final short INVALID_TOKEN = 9;
    public static final short ILLEGAL_COMMAND_BODY = 11;
    public static final short GET_GRAPH_DATA_EXCEPTION = 12;
    public static final short NO_DATA_EXCEPTION = 17;
    public static final short DEVICE_WENT_OFFLINE = 18;
    public static final short SERVER_EXCEPTION = 19;
    public static final short NOT_SUPPORTED_VERSION = 20;
    public static final short ENERGY_LIMIT = 21;
    public static final short FACEBOOK_USER_LOGIN_WITH_PASS = 22;

    public static final short FACEBOOK_NOT_ALLOWED = 2001;

    public static final short GET_SERVER_EXCEPTION = 4000;

    private int projectId = NO_PROJECT;
    private int messageId;
    private short code;
    private String body;
    private short actionId;

    /**
     * Delegates to the pool rather than calling new, so callers get instances that release can
     * hand back.
     */
    public static ServerResponse obtain(int messageId, short code) {
        return ServerResponsePool.obtain(messageId, code);
    }

    /**
     * Builds new server response object
     *
     * @param messageId server message id
     * @param code response code
     */
    protected ServerResponse(int messageId, short code) {
        this.messageId = messageId;
        this.code = code;
    }

    public static ServerResponse obtain(int messageId, short code, short actionId) {
        return ServerResponsePool.obtain(messageId, code, actionId);
    }

    /**
     * Builds new server response object
     *
     * @param messageId server message id
     * @param code response code
     * @param actionId server action constant
     */
    protected ServerResponse(int messageId, short code, short actionId) {
        this.messageId = messageId;
        this.code = code;
        this.actionId = actionId;
    }

    public boolean isSuccess() {
        return this.code == OK;
    }

    public short getCode() {
        return code;
    }

    /**
     * Package-private, so only code in this package can change the code after construction.
     */
    void setCode(short code) {
        this.code = code;
    }

    public int getMessageId() {
        return messageId;
    }

    protected void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * @return server action constant
     */
    public short getActionId() {
        return actionId;
    }

    protected void setActionId(short actionId) {
        this.actionId = actionId;
    }

    /**
     * @return server body
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a plain ServerResponse even
        // with matching id and code.
        if (o == null || getClass() != o.getClass()) return false;
        ServerResponse that = (ServerResponse) o;
        // projectId, body and actionId are ignored, so two replies with the same messageId and
        // code are equal whatever their bodies.
        return messageId == that.messageId
                && code == that.code;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals to stay consistent with it; messageId 5 with code
        // 200 gives 31*5+200 = 355.
        int result = messageId;
        result = 31 * result + (int) code;
        return result;
    }

    public void release() {
        // Only instances whose exact class is ServerResponse go to the pool; subclass instances
        // are never handed back to it.
        if (getClass() == ServerResponse.class) {
            ServerResponsePool.release(this);
        }
    }

    @Override
    public String toString() {
        // The code is shown through ServerResponseCodes.getCodeName rather than as a number, and
        // actionId is left out.
        return "ServerResponse{" +
                "code=" + ServerResponseCodes.getCodeName(code) +
                ", messageId=" + messageId +
                ", projectId=" + projectId +
                ", body='" + body + '\'' +
                '}';
    }
}
