/*
 * Four plain constants, one per output layout, with no behaviour attached.
 */
package com.zenbefen.android.model.widget.other.reporting;

/**
 * Layout of the CSV files a report produces.
 */
public enum ReportOutput {
    MERGED_CSV,
    CSV_FILE_PER_DEVICE,
    CSV_FILE_PER_DEVICE_PER_PIN,
    EXCEL_TAB_PER_DEVICE
}
