/*
 * Describes button styling read from JSON: each string constant is a key, and the @SerializedName
 * fields bind the keys for the normal, primary, secondary, critical and selectable kinds to their
 * detail objects. A shared corner radius, stroke width and selected alpha sit beside them. NONE
 * (-1) marks a value that was not given; detail fields start at NONE and alphas at 1f, so a
 * missing entry stays recognisable after parsing.
 */
package com.zenbefen.android.themes.styles.settings;

import com.google.gson.annotations.SerializedName;

public class ButtonStyle {

    public static final String NORMAL1 = "NormalButton";
    public static final String NORMAL2 = "NormalButton2";
    public static final String PRIMARY = "PrimaryButton";
    public static final String SECONDARY1 = "SecondaryButton1";
    public static final String SECONDARY2 = "SecondaryButton2";
    public static final String SECONDARY3 = "SecondaryButton3";
    public static final String CRITICAL = "CriticalButton";
    public static final String SELECTABLE = "SelectableButton";
    public static final String TWITTER = "Twitter.Button";
    public static final String LOGIN_ACTION = "Login.ActionButton";
    public static final String EVENTOR = "Eventor.Element";
    public static final String LOGIN_RESET = "Login.ResetOkButton";

    //Energy
    public static final String ENERGY_OK = "EnergyTutorial.OkButton";
    public static final String ENERGY_BUY = "Purchases.BuyButton";

    /**
     * Sentinel for an unset int setting, used by the nested detail classes through their field
     * initialisers.
     */
    public static final int NONE = -1;
    private int cornerRadius;
    /**
     * Starts at NONE while cornerRadius starts at 0, so only the percentage form can show that it
     * was not supplied.
     */
    private int cornerRadiusInPercent = NONE;
    private int strokeWidth;
    private float selectedAlpha;

    @SerializedName(NORMAL1)
    public ButtonStyleDetails normalButton;

    @SerializedName(NORMAL2)
    public ButtonStyleDetails normalButton2;

    @SerializedName(PRIMARY)
    public ButtonStyleDetails primaryButton;

    @SerializedName(SECONDARY1)
    public ButtonStyleDetails secondaryButton1;

    @SerializedName(SECONDARY2)
    public ButtonStyleDetails secondaryButton2;

    @SerializedName(SECONDARY3)
    public ButtonStyleDetails secondaryButton3;

    @SerializedName(CRITICAL)
    public ButtonStyleDetails criticalButton;

    /**
     * Typed with the subclass so this one key can also carry the unselected background and the
     * normal and selected text styles.
     */
    @SerializedName(SELECTABLE)
    public SelectableButtonStyleDetails selectableButton;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Settings for one button kind. Stroke width and color, background color and both corner
     * radius forms default to NONE; both alphas default to 1f and labelTextStyle to null.
     */
    public static class ButtonStyleDetails {

        private int strokeWidth = NONE;
        private int strokeColor = NONE;
        private float strokeAlpha = 1f;
        private int backgroundColor = NONE;
        private float backgroundAlpha = 1f;
        private int cornerRadius = NONE;
        private int cornerRadiusInPercent = NONE;
        private String labelTextStyle;

        public float getBackgroundAlpha() {
            return backgroundAlpha;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public int getCornerRadiusInPercent() {
            return cornerRadiusInPercent;
        }

        public String getLabelTextStyle() {
            return labelTextStyle;
        }

        public float getStrokeAlpha() {
            return strokeAlpha;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

    }

    /**
     * Adds an unselected background and separate normal and selected text styles to the inherited
     * fields. The unselected background defaults to NONE with alpha 1f, and both style names stay
     * null when absent.
     */
    public static class SelectableButtonStyleDetails extends ButtonStyleDetails {

        private int unselectedBackgroundColor = NONE;
        private float unselectedBackgroundAlpha = 1f;

        private String normalTextStyle;
        private String selectedTextStyle;

        public String getNormalTextStyle() {
            return normalTextStyle;
        }

        public String getSelectedTextStyle() {
            return selectedTextStyle;
        }

        public float getUnselectedBackgroundAlpha() {
            return unselectedBackgroundAlpha;
        }

        public int getUnselectedBackgroundColor() {
            return unselectedBackgroundColor;
        }

    }

}
