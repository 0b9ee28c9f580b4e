package stubs.server;

/**
 * Stand-in for the app's server: helpers for the NUL-separated bodies the app builds with
 * HardwareMessage ("pid-did\0vw\0pin\0value", "pid\0{json}", ...).
 */
final class Body {

    static final String SEP = "\0";

    private Body() {
    }

    static String[] split(String body) {
        return body == null || body.isEmpty() ? new String[0] : body.split(SEP, -1);
    }

    static String[] split(String body, int limit) {
        return body == null || body.isEmpty() ? new String[0] : body.split(SEP, limit);
    }

    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('\0');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** Parses an int, or returns {@code fallback} for null, blank or malformed text. */
    static int toInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Parses an int field, throwing {@link BadBody} when it is missing or malformed. */
    static int intField(String[] parts, int index) {
        if (index >= parts.length) {
            throw new BadBody("missing field " + index);
        }
        int value = toInt(parts[index], Integer.MIN_VALUE);
        if (value == Integer.MIN_VALUE) {
            throw new BadBody("not a number: " + parts[index]);
        }
        return value;
    }

    static String field(String[] parts, int index) {
        if (index >= parts.length) {
            throw new BadBody("missing field " + index);
        }
        return parts[index];
    }

    /**
     * A target "pid" or "pid-did" as {projectId, deviceId}; a bare project id targets device 0, as
     * the app's HardwareMessage reads it.
     */
    static int[] target(String target) {
        if (target == null) {
            throw new BadBody("no target");
        }
        int dash = target.indexOf('-');
        if (dash < 0) {
            return new int[]{intField(new String[]{target}, 0), 0};
        }
        String[] pair = {target.substring(0, dash), target.substring(dash + 1)};
        return new int[]{intField(pair, 0), intField(pair, 1)};
    }

    static String target(int projectId, int deviceId) {
        return projectId + "-" + deviceId;
    }

    /** A body the server cannot read; answered with status 11 (ILLEGAL_COMMAND_BODY). */
    static final class BadBody extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadBody(String message) {
            super(message);
        }
    }

    /** A request that ends in a status other than 200, e.g. 21 when energy runs short. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
