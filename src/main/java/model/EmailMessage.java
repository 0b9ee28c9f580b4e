/*
 * Immutable holder whose three public final fields are set once by the constructor and then read
 * directly, with no getters.
 */
package model;

/**
 * Request body of the HTTP "email" call: recipient, subject and text of the e-mail, as the socket's
 * EMAIL command carries them.
 */
public class EmailMessage {

    public final String to;
    public final String subject;
    public final String body;

    public EmailMessage(String to, String subject, String body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }
}
