/*
 * The lowercase constant names match the wire text, so renaming one changes the JSON.
 */
package com.zenbefen.android.model.enums;

/**
 * Priority of push notifications; the names travel as they are in the widget JSON.
 */
public enum NotificationPriority {
    normal,
    high
}
