/*
 * Describes a location trigger by latitude, longitude, radius and whether it fires on entering the
 * area. Helpers pack a widget id and a device id into a request id string and back. The
 * coordinates start at out-of-range markers, so isNotSetuped stays true until both are set and the
 * radius is positive. Beyond the superclass, isChanged looks only at the enter flag.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

import java.util.Locale;

public final class GPSTrigger extends ColorOnePinWidget {

    /**
     * Latitudes lie within -90 to 90 and longitudes within -180 to 180, so 100 and 200 cannot be
     * real positions and mark an unset coordinate.
     */
    public static final float NO_LATITUDE = 100F;
    public static final float NO_LONGITUDE = 200F;

    private static final int DEFAULT_RADIUS = 500;

    private boolean triggerOnEnter = true;
    private float triggerLat = NO_LATITUDE;
    private float triggerLon = NO_LONGITUDE;
    private int triggerRadius = DEFAULT_RADIUS;

    public static String getRequestId(int widgetId, int deviceId) {
        // Locale.ENGLISH keeps the digits ASCII, so widget 12 on device 3 gives "12-3".
        return String.format(Locale.ENGLISH, "%d-%d", widgetId, deviceId);
    }

    public static int[] wrapRequestId(String requestId) {
        // A negative id adds another minus sign, so "-5-3" splits into three parts and yields
        // null.
        String[] split = requestId.split("-");

        if (split.length != 2) {
            return null;
        }

        int widgetId = SafeParser.parseIntOrDefault(split[0], -1);
        int deviceId = SafeParser.parseIntOrDefault(split[1], -1);

        if (widgetId == -1 || deviceId == -1) {
            return null;
        }

        return new int[] { widgetId, deviceId };
    }

    public GPSTrigger() {
        super(WidgetType.GPS_TRIGGER);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof GPSTrigger) {
            GPSTrigger gpsTriggerWidget = (GPSTrigger) widget;
            this.triggerOnEnter = gpsTriggerWidget.isTriggerOnEnter();
            this.triggerLat = gpsTriggerWidget.getTriggerLat();
            this.triggerLon = gpsTriggerWidget.getTriggerLon();
            this.triggerRadius = gpsTriggerWidget.getTriggerRadius();
        }
    }

    @Override
    public boolean isChanged(Project project) {
        if (!triggerOnEnter) {
            return true;
        }

        return super.isChanged(project);
    }

    public boolean isNotSetuped() {
        // The int radius is compared as a float, so a radius of zero or any negative radius counts
        // as not set up.
        return Float.compare(triggerLat, NO_LATITUDE) == 0
                || Float.compare(triggerLon, NO_LONGITUDE) == 0
                || Float.compare(triggerRadius, 0) <= 0;
    }

    public float getTriggerLat() {
        return triggerLat;
    }

    public float getTriggerLon() {
        return triggerLon;
    }

    public int getTriggerRadius() {
        return triggerRadius;
    }

    public boolean isTriggerOnEnter() {
        return triggerOnEnter;
    }

    public void setIsTriggerOnEnter(boolean triggerOnEnter) {
        this.triggerOnEnter = triggerOnEnter;
    }

    public void setTriggerLat(float triggerLat) {
        this.triggerLat = triggerLat;
    }

    public void setTriggerLon(float triggerLon) {
        this.triggerLon = triggerLon;
    }

    public void setTriggerRadius(int triggerRadius) {
        this.triggerRadius = triggerRadius;
    }
}
