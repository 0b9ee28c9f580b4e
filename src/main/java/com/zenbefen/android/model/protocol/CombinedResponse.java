/*
 * Groups several ServerResponse objects under one action id and recycles instances through a
 * static queue. obtain takes a pooled instance or creates one, and add appends child responses.
 * release frees every child, empties the array and returns this object to the pool. The message id
 * is always -1.
 */
package com.zenbefen.android.model.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import arrays.ArrayUtils;

/**
 * Represents multiple combined responses.
 */
public class CombinedResponse extends ServerResponse {

    /**
     * Shared across threads, since ConcurrentLinkedQueue lets obtain and release run concurrently
     * without locking.
     */
    private static final AbstractQueue<CombinedResponse> queue = new ConcurrentLinkedQueue<>();
    private ServerResponse[] responses = new ServerResponse[0];

    private CombinedResponse(byte actionId) {
        super(-1, ServerResponse.OK, actionId);
    }

    public static CombinedResponse obtain(short actionId) {
        CombinedResponse combinedResponse = queue.poll();
        if (combinedResponse == null) {
            combinedResponse = new CombinedResponse(actionId);
        } else {
            // A reused instance keeps its object identity, and only its action id is replaced
            // here.
            combinedResponse.setActionId(actionId);
        }
        return combinedResponse;
    }

    public void add(ServerResponse serverResponse) {
        responses = ArrayUtils.append(responses, serverResponse);
    }

    @Override
    public void release() {
        super.release();

        for (ServerResponse serverResponse : responses) {
            serverResponse.release();
        }
        responses = new ServerResponse[0];

        // Offered back to the pool last, after the children are freed and the array is reset, so
        // the next obtain never sees stale responses. The caller must not use this object after
        // release.
        queue.offer(this);
    }

    private CombinedResponse(short actionId) {
        super(-1, ServerResponse.OK, actionId);
    }

    /**
     * @return the array of combined response.
     * массив объединенной серверной реакции.
     */
    public ServerResponse[] getResponses() {
        return responses;
    }
}
