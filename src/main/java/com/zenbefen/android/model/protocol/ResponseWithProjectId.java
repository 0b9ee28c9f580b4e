/*
 * Adds the id of the project a reply refers to on top of Response, and is obtained and released
 * through ResponsePool like its parent.
 */
package com.zenbefen.android.model.protocol;

/**
 * Response type that contains id of the projects that response is seeking data for.
 */
public class ResponseWithProjectId extends Response {

    private int projectId;

    ResponseWithProjectId(int messageId, short responseCode, int projectId) {
        super(messageId, responseCode);
        this.projectId = projectId;
    }

    /**
     * Narrows responseCode with a cast, like Response.obtain(int, int), so codes outside the short
     * range wrap.
     */
    public static ResponseWithProjectId obtain(int messageId, int responseCode, int projectId) {
        return ResponsePool.obtainResponse(messageId, (short) responseCode, projectId);
    }

    public static ResponseWithProjectId obtain(int messageId, short responseCode, int projectId) {
        return ResponsePool.obtainResponse(messageId, responseCode, projectId);
    }

    /**
     * Get project id.
     *
     * @return the project id as int.
     */
    public int getProjectId() {
        return projectId;
    }

    /**
     * @param projectId the project id to set
     */
    void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public void release() {
        // Overridden so the pool call is made with this subclass as the static argument type.
        ResponsePool.release(this);
    }

}
