/*
 * Empty type with no methods, taken by the rows' listener setters.
 */
package com.zenbefen.android.widget.pin;

public interface OnPinRequestedListener {
}
