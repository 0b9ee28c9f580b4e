/*
 * Report holds a scheduled report's settings: its data sources, granularity, output layout, date
 * format, recipients and time zone, along with schedule timestamps and the last run's result.
 * containsDevice searches the sources for a device id. refresh overwrites every setting from a
 * newer copy that carries the same id.
 */
package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.enums.GraphGranularityType;

import java.util.ArrayList;

import arrays.ArrayUtils;

public class Report {

    /**
     * Recipient limit, exposed as a constant for callers.
     */
    public static final int MAX_RECIPIENTS = 5;

    private int id;

    private String name;
    private ArrayList<ReportSource> reportSources = new ArrayList<>();
    /**
     * These defaults give a new report minute granularity, one CSV file per device per pin, and
     * the ISO_SIMPLE date layout.
     */
    private GraphGranularityType granularityType = GraphGranularityType.MINUTE;
    private ReportType reportType;
    private ReportOutput reportOutput = ReportOutput.CSV_FILE_PER_DEVICE_PER_PIN;
    private Format format = Format.ISO_SIMPLE;

    private String recipients;
    private String tzName;

    private boolean isActive;

    /**
     * Both start at 0 until refresh copies values from another report.
     */
    private long nextReportAt = 0;
    private long lastReportAt = 0;

    /**
     * Marked transient, so Java and Gson serialization skip it; its value changes only through
     * setGenerating or refresh.
     */
    private transient boolean generating = false;

    private ReportResult lastRunResult;

    /**
     * Leaves id at 0 and the report inactive.
     */
    public Report() {
    }

    /**
     * Unlike the no-argument constructor, this one marks the report active.
     */
    public Report(int newWidgetId) {
        this.id = newWidgetId;
        this.isActive = true;
    }

    /**
     * True if any source lists deviceId among its device ids, and false when there are no sources.
     */
    public boolean containsDevice(int deviceId) {
        for (ReportSource reportSource : reportSources) {
            if (ArrayUtils.contains(reportSource.getDeviceIds(), deviceId)) {
                return true;
            }
        }

        return false;
    }

    public void refresh(Report newReport) {
        // A report with a different id is ignored, so refreshing from the wrong report leaves this
        // one unchanged.
        if (this.id != newReport.id) {
            return;
        }

        this.name = newReport.name;
        // The list is taken by reference, so both reports then share the same source list.
        this.reportSources = newReport.reportSources;
        this.reportType = newReport.reportType;
        this.recipients = newReport.recipients;
        this.granularityType = newReport.granularityType;
        this.isActive = newReport.isActive;
        this.tzName = newReport.tzName;
        this.reportOutput = newReport.reportOutput;

        this.nextReportAt = newReport.nextReportAt;
        this.lastReportAt = newReport.lastReportAt;
        this.lastRunResult = newReport.lastRunResult;
        this.format = newReport.format;

        this.generating = newReport.generating;
    }

    public Format getFormat() {
        return format;
    }

    public GraphGranularityType getGranularityType() {
        return granularityType;
    }

    public int getId() {
        return id;
    }

    public long getLastReportAt() {
        return lastReportAt;
    }

    public ReportResult getLastRunResult() {
        return lastRunResult;
    }

    public String getName() {
        return name;
    }

    public long getNextReportAt() {
        return nextReportAt;
    }

    public String getRecipients() {
        return recipients;
    }

    public ReportOutput getReportOutput() {
        return reportOutput;
    }

    public ArrayList<ReportSource> getReportSources() {
        return reportSources;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getTzName() {
        return tzName;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isGenerating() {
        return generating;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setGenerating(boolean generating) {
        this.generating = generating;
    }

    public void setGranularityType(GraphGranularityType granularityType) {
        this.granularityType = granularityType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setReportOutput(ReportOutput reportOutput) {
        this.reportOutput = reportOutput;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }
}
