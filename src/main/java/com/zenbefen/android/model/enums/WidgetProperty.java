/*
 * Lists the widget properties a device or the app may change, each with its wire name, and looks a
 * property up from an incoming name.
 */
package com.zenbefen.android.model.enums;

/**
 * Widget properties a device may change with SET_WIDGET_PROPERTY
 * ({@code target\0pin\0property\0value}). The property field holds the name used on the wire.
 */
public enum WidgetProperty {

    LABEL("label"),
    COLOR("color"),
    ON_LABEL("onLabel"),
    OFF_LABEL("offLabel"),
    ON_COLOR("onColor"),
    OFF_COLOR("offColor"),
    ON_BACK_COLOR("onBackColor"),
    OFF_BACK_COLOR("offBackColor"),
    LABELS("labels"),
    MIN("min"),
    MAX("max"),
    STEP("step"),
    FRACTION("fraction"),
    SUFFIX("suffix"),
    VALUE_FORMATTING("valueFormatting"),
    URL("url"),
    URLS("urls"),
    OPACITY("opacity"),
    SCALE("scale"),
    ROTATION("rotation"),
    IS_ON_PLAY("isOnPlay"),
    METHOD("method");

    public final String property;

    WidgetProperty(String property) {
        this.property = property;
    }

    /** Finds a property by its wire name (case-insensitive); null when unknown. */
    public static WidgetProperty getProperty(String name) {
        // A null name returns null straight away, before the loop.
        if (name == null) {
            return null;
        }
        for (WidgetProperty widgetProperty : values()) {
            // Case is ignored, so "ONLABEL" and "onlabel" both give ON_LABEL; the first match in
            // declaration order wins, and an unknown name falls through to null.
            if (widgetProperty.property.equalsIgnoreCase(name)) {
                return widgetProperty;
            }
        }
        return null;
    }
}
