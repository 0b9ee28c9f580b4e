/*
 * Two constants with no fields or behaviour; nothing here stores the times.
 */
package com.zenbefen.android.model.widget.other.reporting;

/**
 * Period a repeated report covers: until it is stopped (INFINITE) or between its start and
 * end times (CUSTOM).
 */
public enum ReportDuration {
    INFINITE,
    CUSTOM
}
