/*
 * Seven plain constants with no fields; here a widget's group is only its name and ordinal.
 */
package com.zenbefen.android.model.enums;

/**
 * Groups of the widget box; a theme gives each group its default colour.
 */
public enum WidgetGroup {
    CONTROLLERS,
    DISPLAYS,
    NOTIFICATIONS,
    INTERFACE,
    OTHER,
    SENSORS,
    DEVICE_MANAGEMENT
}
