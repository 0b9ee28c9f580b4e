package stubs.server;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's server: one frame of the 7-byte-header protocol (command u8, message id
 * u16, length-or-status i32, then the body). Command 0 is a status reply and carries no body.
 */
final class Frame {

    // Status codes, as the app's ServerResponse names them.
    static final int OK = 200;
    static final int ILLEGAL_COMMAND = 2;
    static final int USER_NOT_REGISTERED = 3;
    static final int USER_ALREADY_REGISTERED = 4;
    static final int USER_NOT_AUTHENTICATED = 5;
    static final int NOT_ALLOWED = 6;
    static final int INVALID_TOKEN = 9;
    static final int ILLEGAL_COMMAND_BODY = 11;
    static final int NO_DATA = 17;
    static final int SERVER_EXCEPTION = 19;
    static final int ENERGY_LIMIT = 21;

    final int command;
    final int messageId;
    /** The status of a command-0 frame; the body length otherwise. */
    final int status;
    final byte[] body;

    Frame(int command, int messageId, int status, byte[] body) {
        this.command = command;
        this.messageId = messageId;
        this.status = status;
        this.body = body == null ? new byte[0] : body;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body split on the NUL separator, keeping empty fields. */
    String[] parts() {
        return Body.split(text());
    }

    /** The body split into at most {@code limit} NUL-separated fields (JSON stays whole). */
    String[] parts(int limit) {
        return Body.split(text(), limit);
    }

    @Override
    public String toString() {
        return "Frame{cmd=" + command + ", id=" + messageId + ", "
                + (command == 0 ? "status=" + status : "body=" + text().replace('\0', '|')) + '}';
    }
}
