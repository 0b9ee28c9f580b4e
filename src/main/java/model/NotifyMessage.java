/*
 * Immutable one-field holder; body is set once in the constructor and then read directly.
 */
package model;

/**
 * Request body of the HTTP "notify" call: the push-notification text for the project's owner,
 * the same text a device sends as PUSH_NOTIFICATION over the socket.
 */
public class NotifyMessage {

    public final String body;

    public NotifyMessage(String body) {
        this.body = body;
    }
}
