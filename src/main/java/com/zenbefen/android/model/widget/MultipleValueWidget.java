/*
 * One-method contract: setValues receives all values as varargs in a single call.
 */
package com.zenbefen.android.model.widget;

/**
 * A widget that keeps a list of values (lines, rows) instead of one value; sync and pin storage
 * skip it and hand it all values at once.
 */
public interface MultipleValueWidget {

    void setValues(String... values);
}
