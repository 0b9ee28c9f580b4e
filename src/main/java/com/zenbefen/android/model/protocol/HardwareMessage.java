/*
 * Parses and builds hardware message bodies, whose fields are joined by NUL characters. The fields
 * are a target ("project" or "project-device"), a two-character pin mark (pin-type char plus mode
 * char), a pin index and a value. The constructor parses one body into final fields and throws
 * ParseException when the body is malformed. verify applies the same shape checks but returns
 * false instead of throwing, and the static helpers build and split bodies with the same
 * separators.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

import app.util.SafeParser;

import java.util.Arrays;

import utils.StringUtils;

/**
 * Wrapper for querying info from hardware messages.
 */
public class HardwareMessage {

    public static final String BODY_SEPARATOR = "\0";
    public static final String DEVICE_SEPARATOR = "-";

    public static final char BODY_SEPARATOR_CHAR = '\0';
    public static final char MULTIPLE_SYNC = 'm';

    /**
     * Shortest body accepted before splitting; any shorter body is rejected up front.
     */
    private static final int MINIMUM_BODY_SIZE = 6;

    public static final char WRITE = 'w';
    public static final char READ = 'r';
    public static final char UPDATE = 'u';
    public final PinType pinType;
    public final char mode;
    public final int pinIndex;
    public final String pinValue;
    public final int projectId;
    public final int deviceId;

    public HardwareMessage(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new ParseException("strange body string: " + body);
        }

        // Limit 4 keeps any further NUL separators inside the value part. For example,
        // "1-2\0vw\05\0100" yields project 1, device 2, pin type from 'v', mode 'w', pin index 5
        // and value "100".
        String[] parts = body.split(BODY_SEPARATOR, 4);
        if (parts.length > 3 && parts[1].length() >= 2 && !parts[2].equals("") && !parts[3].equals("")) {
            if (parts[0].contains(DEVICE_SEPARATOR)) {
                String[] targetParts = parts[0].split(DEVICE_SEPARATOR);
                this.projectId = SafeParser.parseIntOrNegative(targetParts[0]);
                this.deviceId = SafeParser.parseIntOrNegative(targetParts[1]);
            } else {
                this.projectId = SafeParser.parseIntOrNegative(parts[0]);
                // A target without a dash carries only a project id, and deviceId becomes 0.
                this.deviceId = 0;
            }

            this.pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
            this.mode = parts[1].charAt(1);
            this.pinIndex = SafeParser.parseIntOrNegative(parts[2]);
            // The literal text "null" is read as a missing value, so pinValue can be null.
            if ("null".equals(parts[3])) {
                this.pinValue = null;
            } else {
                this.pinValue = parts[3];
            }
        } else {
            throw new ParseException("strange body parts: " + Arrays.toString(parts));
        }
    }

    /**
     * Runs the constructor's null, length and part checks without building an object or throwing.
     */
    public static boolean verify(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        String[] parts = body.split(BODY_SEPARATOR, 4);
        if (parts.length <= 3 || parts[1].length() < 2 || parts[2].equals("") || parts[3].equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Splits with the given limit and requires exactly that many parts, which means at least
     * expectedSliptLength - 1 separators. With a limit of 3, "a\0b\0c\0d" splits into "a", "b" and
     * "c\0d", so the check passes.
     */
    public static boolean verify(String body, int expectedSliptLength) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }
        String[] splits = body.split(BODY_SEPARATOR, expectedSliptLength);
        return splits.length == expectedSliptLength;
    }

    public static String createPinMark(char pinTypeMark, char mode) {
        return String.format("%c%c", pinTypeMark, mode);
    }

    /**
     * When every argument is a String, Java picks the more specific String... overload below; both
     * overloads join with NUL.
     */
    public static String create(Object... args) {
        return StringUtils.join(args, BODY_SEPARATOR);
    }

    /**
     * A null body gives an empty array. No limit is passed, so trailing empty parts are dropped,
     * unlike the limited splits above.
     */
    public static String[] split(String body) {
        if (body == null) {
            return new String[0];
        }
        return body.split(BODY_SEPARATOR);
    }

    public static String create(String... args) {
        return StringUtils.join(args, BODY_SEPARATOR);
    }

    public static String createTargetPair(int projectId, int deviceId) {
        return projectId + DEVICE_SEPARATOR + deviceId;
    }

    public static String[] getTargetPair(String target) {
        return target.split(DEVICE_SEPARATOR);
    }

    @Override
    public String toString() {
        return "HardwareMessage{" +
                "projectId=" + projectId +
                ", deviceId=" + deviceId +
                ", pinType=" + pinType +
                ", pinIndex=" + pinIndex +
                ", pinValue='" + pinValue + '\'' +
                ", mode=" + mode +
                '}';
    }

    private static class ParseException extends RuntimeException {
        private ParseException(String message) {
            super(message);
        }
    }

}
