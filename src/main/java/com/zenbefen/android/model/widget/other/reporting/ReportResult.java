/*
 * Four constants with no fields; nothing here records the run itself.
 */
package com.zenbefen.android.model.widget.other.reporting;

/**
 * Outcome of a report's last run.
 */
public enum ReportResult {
    OK,
    NO_DATA,
    ERROR,
    EXPIRED
}
