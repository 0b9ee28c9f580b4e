/*
 * Parses a pin's text payload into a typed value, recording whether it is a whole number, a
 * decimal, plain text or nothing, and keeps the raw text as body. Instances come from obtain,
 * which reuses one from a shared concurrent queue when one is available, and release zeroes the
 * fields. Virtual pins accept integers, decimals and text; other pin types accept only integers
 * and treat anything else as NULL.
 */
package com.zenbefen.android.model;

import android.text.TextUtils;

import com.zenbefen.android.model.enums.PinType;

import app.util.ValueFormats;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public final class Value {

    /**
     * Shared across threads; obtain takes entries from it with poll.
     */
    private static final AbstractQueue<Value> values = new ConcurrentLinkedQueue<>();

    private static final int STRING = 0;
    private static final int LONG = 1;
    private static final int FLOAT = 2;
    private static final int NULL = 3;

    /**
     * Matches only an optional minus sign followed by digits, so "1.5" and "+3" don't match.
     */
    private static final Pattern PATTERN_LONG = Pattern.compile("-?[0-9]+");

    private int type;
    private long valueLong;
    private float valueFloat;
    private String valueString;
    private String body;

    private void init(String value, PinType dataStreamPinType) {
        this.body = value;
        // Null or empty text becomes NULL, with body still set to the input.
        if (value == null || TextUtils.isEmpty(value)) {
            this.type = NULL;
            return;
        }

        if (dataStreamPinType == PinType.VIRTUAL) {
            if (PATTERN_LONG.matcher(value).matches()) {
                this.type = LONG;
                try {
                    // Digit strings too large for a long throw here and fall back to 0 while the
                    // type stays LONG.
                    this.valueLong = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    this.valueLong = 0L;
                }
                this.valueFloat = this.valueLong;
            } else {
                try {
                    // For "3.7" this gives FLOAT 3.7 and a long of 3 by truncation; text that
                    // Float.parseFloat rejects, such as "on", becomes STRING.
                    this.valueFloat = Float.parseFloat(value);
                    this.type = FLOAT;
                    this.valueLong = (long) this.valueFloat;
                } catch (NumberFormatException e) {
                    this.type = STRING;
                    this.valueString = value;
                }
            }
        } else {
            if (PATTERN_LONG.matcher(value).matches()) {
                this.type = LONG;
                try {
                    this.valueLong = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    this.valueLong = 0L;
                }
                this.valueFloat = this.valueLong;
            } else {
                // Non-virtual pins turn decimals and text into NULL, so "3.7" on such a pin reads
                // as no value.
                this.type = NULL;
            }
        }
    }

    public static Value obtain(String value, PinType dataStreamPinType) {
        Value newVal = Value.values.poll();
        if (newVal == null) {
            newVal = new Value();
        }
        newVal.init(value, dataStreamPinType);
        return newVal;
    }

    @Override
    public String toString() {
        // NULL prints as empty text, LONG prints its digits, FLOAT goes through the #.## pattern
        // from ValueFormats, and STRING returns the stored text.
        if (isNull()) {
            return "";
        } else if (isLong()) {
            return String.valueOf(valueLong);
        } else if (isFloat()) {
            return ValueFormats.createPatternFormat("#.##").format(valueFloat);
        }
        return this.valueString;
    }

    public String getBody() {
        return body;
    }

    public float getFloat() {
        return valueFloat;
    }

    public long getLong() {
        return valueLong;
    }

    public String getString() {
        return valueString;
    }

    public boolean isFloat() {
        return this.type == FLOAT;
    }

    public boolean isLong() {
        return this.type == LONG;
    }

    public boolean isNull() {
        return this.type == NULL;
    }

    public boolean isString() {
        return this.type == STRING;
    }

    /**
     * Resets every field to the NULL state; it does not put the instance back on the queue.
     */
    public void release() {
        this.type = NULL;
        this.valueLong = 0;
        this.valueFloat = 0f;
        this.valueString = null;
        this.body = null;
    }

}
