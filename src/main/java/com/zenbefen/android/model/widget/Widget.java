/*
 * Base model for a widget: id, tab, position, size, type and label, with equality decided by
 * class, id and type. Subclasses chain copy, isChanged and setProperty to this class, so each
 * level adds its own fields on top, and setProperty returns true once some level has consumed the
 * property. prepareForExport turns default colors into explicit ones and sets the target id of a
 * parent widget's children to -1.
 */
package com.zenbefen.android.model.widget;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;

public abstract class Widget {

    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 255;
    /**
     * FRACTION_AUTO through FRACTION_MAX bound the values that Slider accepts for its FRACTION
     * property, -1 through 5.
     */
    public static final int FRACTION_AUTO = -1;
    public static final int FRACTION_DISABLED = 0;
    public static final int FRACTION_MAX = 5;

    private int id = 0;
    private int tabId = 0;
    private int x;
    private int y;
    private int height;
    private int width;
    private WidgetType type;
    private String label;

    /**
     * Transient, so it is left out when the widget is serialized and reads false on a deserialized
     * widget.
     */
    private transient boolean isPinTransparent = false;

    public Widget(WidgetType type) {
        this.type = type;
        // Width and height start from the type's default size.
        Size size = type.getSize();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public void copy(Widget w) {
        // The id is not copied, so the target keeps its own identity for equals and hashCode; a
        // source of a different type throws IllegalArgumentException.
        if (w.type != this.type) {
            throw new IllegalArgumentException("Wrong type");
        }

        this.width = w.width;
        this.height = w.height;
        this.x = w.x;
        this.y = w.y;
        this.label = w.label;
        this.tabId = w.tabId;
    }

    /**
     * Leaves type null and the size at 0; hashCode allows a null type.
     */
    protected Widget() {
    }

    public boolean checkAndFix() {
        return false;
    }

    public void clear() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the exact classes are compared, a subclass instance never equals an instance of
        // another class, even with the same id and type.
        if (o == null || getClass() != o.getClass()) return false;

        Widget widget = (Widget) o;

        if (id != widget.id) return false;
        return type == widget.type;

    }

    protected void enablePinsTransparency() {
        isPinTransparent = true;
    }

    public final int getHeight() {
        return height;
    }

    public final int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /**
     * Product of width and height in int arithmetic, e.g. 2 by 1 gives 2.
     */
    public final int getSquare() {
        return width * height;
    }

    public int getTabId() {
        return tabId;
    }

    public WidgetType getType() {
        return type;
    }

    public final int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isChanged(Project project) {
        // Base rule: a non-empty label alone marks the widget as changed. Subclasses check their
        // own fields first and fall back to this rule.
        return !TextUtils.isEmpty(label);
    }

    public boolean isPinTransparent() {
        return isPinTransparent;
    }

    public abstract boolean isSame(int id, PinType type, int pin, boolean isPinTransparent);

    public void prepareForExport() {
        // Clearing the default-color flag keeps the current color as an explicit value, so
        // ThemeColorUpdater no longer replaces it with the theme's default for the type.
        if (this instanceof ColorWidget) {
            ((ColorWidget) this).setDefaultColor(false);
        }

        if (this instanceof ParentWidget) {
            for (Widget widget : ((ParentWidget) this).getAllWidgets()) {
                // Each child's target id becomes -1, for both single-target and multi-target
                // widgets.
                if (widget instanceof TargetWidget) {
                    ((TargetWidget) widget).setTargetId(-1);
                } else if (widget instanceof MultiTargetWidget) {
                    ((MultiTargetWidget) widget).setTargetId(-1);
                }
            }
        }
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.LABEL) {
            this.label = value;
            return true;
        }

        // Returns true for COLOR even when this widget is not a ColorWidget, so the property
        // counts as handled without any effect.
        if (property == WidgetProperty.COLOR) {
            if (this instanceof ColorWidget) {
                ColorWidget colorWidget = ((ColorWidget) this);
                int color = colorWidget.getColor();

                try {
                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and some color
                    // names; on IllegalArgumentException the current color stays.
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException ignored) {
                }

                // colors are always stored fully opaque
                if (Color.alpha(color) < 255) {
                    // For example, #80FF0000 becomes 0xFFFF0000.
                    color = ColorUtils.setAlphaComponent(color, 255);
                }
                colorWidget.setColor(color);
                // An explicitly set color is no longer the default, so later theme updates without
                // a reset do not replace it with the type's default color.
                colorWidget.setDefaultColor(false);
            }
            return true;
        }
        return false;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    protected void setType(WidgetType type) {
        this.type = type;
    }

    public abstract void setValue(int pin, PinType type, int value, String property, boolean isFromPin);

    public final void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Widget{" +
                "tabId=" + tabId +
                ", label='" + label + '\'' +
                ", type=" + type +
                ", id=" + id +
                ", x=" + x +
                ", y=" + y +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}
