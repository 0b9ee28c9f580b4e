/*
 * Read-only style data for the project settings screen, filled by Gson from theme JSON. Besides
 * text styles, it carries a color palette, a nested alert style, and two guide styles. The guide
 * styles are parsed into the same type from two different keys.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ProjectGuideStyle;

import com.google.gson.annotations.SerializedName;

public class ProjectSettings extends ScreenStyle {
    /**
     * Stays null when the JSON has no palette array.
     */
    private int[] palette;
    private String guideTextStyle;
    private String tokenTextStyle;
    /**
     * Read from the "TokenSentAlert" object.
     */
    @SerializedName("TokenSentAlert")
    private TokenSentAlertStyle tokenSentAlertStyle;
    private String bleHintLabelTextStyle;
    private String energyCostTextStyle;
    private String energyRecycleTextStyle;
    /**
     * The "SharingLink" and "SharingGuide" keys both parse into ProjectGuideStyle, each into its
     * own instance.
     */
    @SerializedName("SharingLink")
    private ProjectGuideStyle sharingLink;
    @SerializedName("SharingGuide")
    private ProjectGuideStyle sharingGuide;

    public String getBleHintLabelTextStyle() {
        return this.bleHintLabelTextStyle;
    }

    public String getEnergyCostTextStyle() {
        return this.energyCostTextStyle;
    }

    public String getEnergyRecycleTextStyle() {
        return this.energyRecycleTextStyle;
    }

    public String getGuideTextStyle() {
        return this.guideTextStyle;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this style.
     */
    public int[] getPalette() {
        return this.palette;
    }

    public ProjectGuideStyle getSharingGuide() {
        return this.sharingGuide;
    }

    public ProjectGuideStyle getSharingLink() {
        return this.sharingLink;
    }

    public TokenSentAlertStyle getTokenSentAlertStyle() {
        return this.tokenSentAlertStyle;
    }

    public String getTokenTextStyle() {
        return this.tokenTextStyle;
    }

    /**
     * Nested alert style with one background color and two text styles; an absent color reads as
     * 0.
     */
    public static class TokenSentAlertStyle {
        private int backgroundColor;
        private String infoTextStyle;
        private String messageTextStyle;

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public String getInfoTextStyle() {
            return this.infoTextStyle;
        }

        public String getMessageTextStyle() {
            return this.messageTextStyle;
        }
    }

}
