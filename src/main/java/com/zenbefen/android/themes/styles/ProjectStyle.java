/*
 * Project canvas style values filled by Gson, with cell resource names read from the "cell" and
 * "highlightCell" keys. A few fields have initializers that act as defaults when a key is absent.
 * One package-private setter lets code in this package change the active background after parsing.
 */
package com.zenbefen.android.themes.styles;

import com.google.gson.annotations.SerializedName;

public class ProjectStyle {
    /**
     * Holds a resource name as text, not an integer resource id.
     */
    @SerializedName("cell")
    private String cellResId;
    @SerializedName("highlightCell")
    private String highlightCellResId;
    private int headerDuplicateWidgetBackgroundColor;
    private int headerDuplicateWidgetTintColor;
    private int headerDeleteWidgetBackgroundColor;
    private int headerDeleteWidgetTintColor;
    private int activeBackgroundColor;
    private String errorTextStyle;
    private int messageBackgroundColor;
    private String messageTextStyle;
    private int linkColor;
    private int backgroundColor;
    private int widgetDragShadowColor;
    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers. An alpha
     * of 1 and deviceBadge true therefore survive when the JSON omits those keys, while the other
     * numeric fields default to 0.
     */
    private float widgetDragShadowAlpha = 1;
    private int widgetDragShadowRadius;
    private int loaderIndicatorColor;
    private float loaderIndicatorAlpha = 1;
    private boolean deviceBadge = true;

    public int getActiveBackgroundColor() {
        return this.activeBackgroundColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getCellResId() {
        return this.cellResId;
    }

    public String getErrorTextStyle() {
        return this.errorTextStyle;
    }

    public int getHeaderDeleteWidgetBackgroundColor() {
        return this.headerDeleteWidgetBackgroundColor;
    }

    public int getHeaderDeleteWidgetTintColor() {
        return this.headerDeleteWidgetTintColor;
    }

    public int getHeaderDuplicateWidgetBackgroundColor() {
        return this.headerDuplicateWidgetBackgroundColor;
    }

    public int getHeaderDuplicateWidgetTintColor() {
        return this.headerDuplicateWidgetTintColor;
    }

    public String getHighlightCellResId() {
        return this.highlightCellResId;
    }

    public int getLinkColor() {
        return this.linkColor;
    }

    public float getLoaderIndicatorAlpha() {
        return this.loaderIndicatorAlpha;
    }

    public int getLoaderIndicatorColor() {
        return this.loaderIndicatorColor;
    }

    public int getMessageBackgroundColor() {
        return this.messageBackgroundColor;
    }

    public String getMessageTextStyle() {
        return this.messageTextStyle;
    }

    public float getWidgetDragShadowAlpha() {
        return this.widgetDragShadowAlpha;
    }

    public int getWidgetDragShadowColor() {
        return this.widgetDragShadowColor;
    }

    public int getWidgetDragShadowRadius() {
        return this.widgetDragShadowRadius;
    }

    public boolean isDeviceBadge() {
        return this.deviceBadge;
    }

    /**
     * Package-private, so only code in this package can change the value after parsing.
     */
    void setActiveBackgroundColor(int color) {
        this.activeBackgroundColor = color;
    }

}
