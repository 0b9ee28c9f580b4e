/*
 * Recycles text-body frames through a shared lock-free queue capped at 50, so frequent messages
 * reuse objects. obtain and release go in pairs, and a released message must not be used again,
 * because a later obtain may hand it out and overwrite it.
 */
package com.zenbefen.android.model.protocol;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A body frame with a text body: [command][messageId][length][body]. Instances are pooled:
 * obtain() reuses released ones.
 */
public class MessageBase extends ResponseWithBody<String> {

    private static final int MAX_POOL_SIZE = 50;
    private static final ConcurrentLinkedQueue<MessageBase> pool = new ConcurrentLinkedQueue<>();

    MessageBase(short actionId, int messageId, String body) {
        super(actionId, messageId, body);
    }

    public static MessageBase obtain(short actionId, int messageId, String body) {
        // A pooled instance gets all three fields overwritten, so no value from its last use
        // carries over.
        MessageBase message = pool.poll();
        if (message == null) {
            return new MessageBase(actionId, messageId, body);
        }
        message.setActionId(actionId);
        message.setMessageId(messageId);
        message.setBody(body);
        return message;
    }

    public void release() {
        // The body is cleared first so a pooled message does not keep its string alive; once 50
        // are pooled, extra ones are left to the garbage collector.
        setBody(null);
        if (pool.size() < MAX_POOL_SIZE) {
            pool.offer(this);
        }
    }
}
