/*
 * Dashboard widget with no pin of its own that holds report sources, the reports built on them,
 * and button styling. Reports get random ids unique within this widget and are looked up and
 * removed by id. Each report's sources carry device id arrays that the device hooks prune when
 * devices go away. Theme hooks set and remap the fill and text colors, export drops reports but
 * keeps sources, and isChanged flags any setting off its default.
 */
package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.ThemeColorUpdater;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import arrays.ArrayUtils;
import com.google.gson.annotations.SerializedName;

public class ReportingWidget extends NoPinWidget implements DeviceConnectedWidget, ColorWidget {

    public static final String RECIPIENT_SEPARATOR = ",";

    /**
     * Device and tile template sources that reports may be built on.
     */
    @SerializedName("reportSources")
    private ArrayList<ReportSource> sources = new ArrayList<>();

    /**
     * List of all created reports.
     */
    private ArrayList<Report> reports = new ArrayList<>();

    /**
     * If TRUE, allows end user to delete report data from his/her app.
     */
    private boolean allowEndUserToDeleteDataOn;

    /**
     * These defaults are the same values isChanged compares against, so changing one means
     * changing that check too.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;
    private Color color = new Color();
    private Color textColor = new Color();
    private boolean isDefaultColor = true;

    public ReportingWidget() {
        super(WidgetType.REPORT);
    }

    @Override
    public void copy(Widget widget) {
        // Base widget state is copied first; the rest only applies when the other widget is also a
        // ReportingWidget, and this widget's own reports list is left as it is.
        super.copy(widget);

        if (widget instanceof ReportingWidget) {
            ReportingWidget reportingWidget = ((ReportingWidget) widget);
            this.sources.clear();
            this.sources.addAll(ReportSource.copy(reportingWidget.sources));
            this.allowEndUserToDeleteDataOn = reportingWidget.allowEndUserToDeleteDataOn;
            this.fontSize = reportingWidget.fontSize;
            this.edge = reportingWidget.edge;
            this.buttonStyle = reportingWidget.buttonStyle;
            // The field keeps its own Color object and calls set with the other widget's color
            // rather than reassigning the reference.
            this.color.set(reportingWidget.color);
            this.textColor.set(reportingWidget.textColor);
            this.isDefaultColor = reportingWidget.isDefaultColor;
        }
    }

    @Override
    public boolean isSame(int pin, PinType pinType, int index, boolean isPart) {
        // The widget reads no pin, so no pin ever matches and setValue ignores incoming values.
        return false;
    }

    @Override
    public void setValue(int pin, PinType pinType, int targetId, String value, boolean isFromServer) {
    }

    @Override
    public boolean isDeviceRemovalAllowed() {
        return false;
    }

    @Override
    public boolean isDeviceConnected(int deviceId) {
        // A device counts as connected if any report reports it through containsDevice; with no
        // reports the answer is false.
        for (Report report : reports) {
            if (report.containsDevice(deviceId))
                return true;
        }
        return false;
    }

    @Override
    public void removeNotExistingDevices(List<Device> existingDevices, int deviceId,
                                         List<ServerAction> builder) {
        for (Report report : reports) {
            final List<ReportSource> reportSources = report.getReportSources();
            for (ReportSource reportSource : reportSources) {
                int[] ids = reportSource.getDeviceIds();
                // A null id array means the source has no devices to prune.
                if (ids == null) {
                    continue;
                }
                int[] array = ids;
                // Loops over the original ids while array shrinks, removing each id not found in
                // existingDevices and storing the array after each removal; e.g. ids {1,2,3} with
                // only device 2 existing ends as the array left after removing 1 and then 3.
                for (int id : ids) {
                    if (Device.find(existingDevices, id) == null) {
                        array = ArrayUtils.remove(array, id);
                        reportSource.setDeviceIds(array);
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceRemoved(int deviceId, int dashId, List<ServerAction> builder) {
        for (Report report : reports) {
            final List<ReportSource> reportSources = report.getReportSources();
            for (ReportSource reportSource : reportSources) {
                int[] ids = reportSource.getDeviceIds();
                if (ids == null) {
                    continue;
                }
                // Only sources holding the removed device are rewritten; the rest keep their
                // array.
                if (ArrayUtils.contains(ids, deviceId)) {
                    ids = ArrayUtils.remove(ids, deviceId);
                    reportSource.setDeviceIds(ids);
                }
            }
        }
    }

    // section report

    public Report createReport() {
        // The new Report is not added to reports, so callers must add it through getReports; until
        // then later generated ids are not checked against it.
        return new Report(generateNewReportId());
    }

    private int generateNewReportId() {
        // Draws a random id and, if any existing report already has it, recurses to draw again
        // until an unused id comes up.
        int id = generateRandomInt();
        for (Report reportPart : reports) {
            if (reportPart.getId() == id) {
                return generateNewReportId();
            }
        }
        return id;
    }

    private static int generateRandomInt() {
        Random random = new Random();

        int rangeMin = 0;
        int rangeMax = 100000;

        // nextInt(100000) yields 0 to 99999, so ids stay in that range.
        return rangeMin + random.nextInt(rangeMax - rangeMin);
    }

    public Report getReport(int reportId) {
        for (Report reportPart : reports) {
            if (reportPart.getId() == reportId) {
                return reportPart;
            }
        }
        return null;
    }

    /**
     * Removes every report with that id, not only the first; an unknown id leaves the list
     * unchanged.
     */
    public void removeReport(int reportId) {
        Iterator<Report> it = reports.iterator();
        while (it.hasNext()) {
            Report reportPart = it.next();
            if (reportPart.getId() == reportId) {
                it.remove();
            }
        }
    }

    // section report source

    public ReportSource getReportSourceByTemplateId(int templateId) {
        for (ReportSource reportSource : sources) {
            // The type tag is checked before the cast, so only tile template sources are compared;
            // the first match is returned, or null.
            if (reportSource.getType() == ReportSource.Type.TILE_TEMPLATE) {
                if (((TileTemplateReportSource) reportSource).getTemplateId() == templateId) {
                    return reportSource;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first source tagged DEVICE, or null if none.
     */
    public ReportSource getDeviceReportSource() {
        for (ReportSource reportSource : sources) {
            if (reportSource.getType() == ReportSource.Type.DEVICE) {
                return reportSource;
            }
        }
        return null;
    }

    // section other

    public ArrayList<ReportSource> getSources() {
        // Returns the live list, so edits by callers change the widget's sources.
        return sources;
    }

    public void setAllowEndUserToDeleteDataOn(boolean allowEndUserToDeleteDataOn) {
        this.allowEndUserToDeleteDataOn = allowEndUserToDeleteDataOn;
    }

    public boolean isAllowEndUserToDeleteDataOn() {
        return allowEndUserToDeleteDataOn;
    }

    /**
     * Returns the live reports list, which is where callers add reports from createReport.
     */
    public ArrayList<Report> getReports() {
        return reports;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setColor(int colorValue) {
        color.set(colorValue);
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public void setTextColor(int colorValue) {
        textColor.set(colorValue);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }


    @Override
    public boolean checkAndFixTheme(AppTheme currentTheme) {
        return false;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Fill takes the theme's default for report widgets, and text takes the opposite tone,
        // dark on a light theme and light on a dark one.
        color.set(theme.getDefaultColor(WidgetType.REPORT));
        isDefaultColor = true;
        textColor.set(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
    }

    @Override
    public boolean changeTheme(AppTheme oldAppTheme, AppTheme newAppTheme, boolean copy,
                            List<ServerAction> commands, int deviceId) {
        // Colors are only remapped when copy is true; otherwise nothing changes and no command is
        // queued.
        if (copy) {
            boolean changed = ThemeColorUpdater.changeWidgetColorForTheme(this, oldAppTheme, newAppTheme, false);

            // Fill color goes through the shared updater above, while text color is remapped here
            // on its own.
            int remapTextColor = ThemeColorMapper.remapColorForTheme(textColor.getInt(), oldAppTheme, newAppTheme);
            if (remapTextColor != textColor.getInt()) {
                textColor.set(remapTextColor);
                changed = true;
            }

            if (changed) {
                // Queues one update for the device only when the fill or text color actually
                // changed.
                commands.add(new UpdateWidgetAction(deviceId, this));
            }

            return changed;
        }
        return false;
    }

    @Override
    public void prepareForExport() {
        super.prepareForExport();
        // Exported widgets keep their sources and styling but carry no reports.
        reports.clear();
    }

    @Override
    public boolean isChanged(Project project) {
        // Any setting off its default, or any source or report, counts as a change before the base
        // check runs; colors are not compared here.
        if (allowEndUserToDeleteDataOn
                || fontSize != FontSize.MEDIUM
                || edge != StyledButton.Edge.ROUNDED
                || buttonStyle != StyledButton.ButtonStyle.SOLID
                || sources.size() > 0
                || reports.size() > 0) {
            return true;
        }

        return super.isChanged(project);
    }
}
