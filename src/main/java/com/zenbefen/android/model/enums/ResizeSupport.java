/*
 * Plain constants with no data; BOTH allows horizontal and vertical resizing together.
 */
package com.zenbefen.android.model.enums;

/**
 * Directions in which a widget may be resized on the dashboard.
 */
public enum ResizeSupport {
    NONE,
    HORIZONTAL,
    VERTICAL,
    BOTH
}
