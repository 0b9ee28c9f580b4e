/*
 * Recycles ServerResponse objects through one capped lock-free queue; obtain fills in message id,
 * code and action id, and release hands an instance back.
 */
package com.zenbefen.android.model.protocol;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pool of plain ServerResponse instances; a reused one gets its fields reset.
 */
final class ServerResponsePool {

    private static final int MAX_POOL_SIZE = 50;
    private static final ConcurrentLinkedQueue<ServerResponse> pool = new ConcurrentLinkedQueue<>();

    private ServerResponsePool() {
    }

    static ServerResponse obtain(int messageId, short code) {
        // Without an action id, the response gets action id 0.
        return obtain(messageId, code, (short) 0);
    }

    static ServerResponse obtain(int messageId, short code, short actionId) {
        ServerResponse response = pool.poll();
        if (response == null) {
            return new ServerResponse(messageId, code, actionId);
        }
        response.setMessageId(messageId);
        response.setCode(code);
        response.setActionId(actionId);
        // Project id and body are not among the arguments, so they are reset to NO_PROJECT and
        // null to drop whatever the last use left behind.
        response.setProjectId(ServerResponse.NO_PROJECT);
        response.setBody(null);
        return response;
    }

    static void release(ServerResponse response) {
        // release keeps the body as it is; the body is only cleared on the next obtain.
        if (pool.size() < MAX_POOL_SIZE) {
            pool.offer(response);
        }
    }
}
