/*
 * Configures a GPS streaming widget with an accuracy level and an interval, defaulting to balanced
 * accuracy and 30000. isChanged counts either field moved off its default as a change before it
 * asks the superclass.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class GPSStream extends ColorOnePinWidget {

    public static final int ACCURACY_HIGH = 0;
    public static final int ACCURACY_BALANCED = 1;
    public static final int ACCURACY_LOW = 2;

    public static final int DEFAULT_INTERVAL = 30000;

    private int accuracy = ACCURACY_BALANCED;
    private long interval = DEFAULT_INTERVAL;

    public GPSStream() {
        super(WidgetType.GPS_STREAMING);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        // copy goes through getAccuracy, so a stored 5 arrives in the copy as 2.
        if (widget instanceof GPSStream) {
            GPSStream gpsStreamWidget = (GPSStream) widget;
            this.accuracy = gpsStreamWidget.getAccuracy();
            this.interval = gpsStreamWidget.getInterval();
        }
    }

    public int getAccuracy() {
        // Any stored value of 2 or more reads back as ACCURACY_LOW, so 5 gives 2. Values below 0
        // come back unchanged.
        if (isLowAccuracy(accuracy)) {
            return ACCURACY_LOW;
        }

        return accuracy;
    }

    @Override
    public boolean isChanged(Project project) {
        // This compares the raw stored field, not the value that getAccuracy reports.
        if (accuracy != ACCURACY_BALANCED) {
            return true;
        }

        if (interval != DEFAULT_INTERVAL) {
            return true;
        }

        return super.isChanged(project);
    }

    private static boolean isLowAccuracy(int accuracy) {
        return ACCURACY_LOW <= accuracy;
    }

    public long getInterval() {
        return interval;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
