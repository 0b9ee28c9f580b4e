/*
 * Keeps two lock-free queues, one for plain responses and one for responses carrying a project id,
 * each capped at 50. The obtainResponse overloads take an instance from the matching queue or
 * build a new one, and release sends an instance back to the queue that matches its class.
 */
package com.zenbefen.android.model.protocol;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pools of the status-frame responses ([0][messageId][code]), so frequent replies (pings,
 * hardware acks) do not allocate.
 */
final class ResponsePool {

    private static final int MAX_POOL_SIZE = 50;

    private static final ConcurrentLinkedQueue<Response> responses = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<ResponseWithProjectId> projectResponses = new ConcurrentLinkedQueue<>();

    private ResponsePool() {
    }

    static Response obtainResponse(int messageId, short responseCode) {
        // A reused response has both fields rewritten, so a stale code from its last use does not
        // survive.
        Response response = responses.poll();
        if (response == null) {
            return new Response(messageId, responseCode);
        }
        response.setMessageId(messageId);
        response.setResponseCode(responseCode);
        return response;
    }

    static ResponseWithProjectId obtainResponse(int messageId, short responseCode, int projectId) {
        ResponseWithProjectId response = projectResponses.poll();
        if (response == null) {
            return new ResponseWithProjectId(messageId, responseCode, projectId);
        }
        response.setMessageId(messageId);
        response.setResponseCode(responseCode);
        // The project id is reset as well, since every instance in this queue carries one.
        response.setProjectId(projectId);
        return response;
    }

    static void release(Response response) {
        // Project responses go to their own queue, so the three-argument overload always gets an
        // instance it can call setProjectId on.
        if (response instanceof ResponseWithProjectId) {
            if (projectResponses.size() < MAX_POOL_SIZE) {
                projectResponses.offer((ResponseWithProjectId) response);
            }
        } else if (response.getClass() == Response.class && responses.size() < MAX_POOL_SIZE) {
            responses.offer(response);
        }
    }
}
