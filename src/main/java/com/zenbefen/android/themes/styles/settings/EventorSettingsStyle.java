/*
 * Carries one public, mutable button style for the element button.
 */
package com.zenbefen.android.themes.styles.settings;

public class EventorSettingsStyle {

    public ButtonStyle.ButtonStyleDetails elementButton;
}
