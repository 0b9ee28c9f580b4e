/*
 * Base for widgets that show a single icon. onBindViews caches the icon view and sets the
 * configured image. onApplyTheme tints the icon with the theme's default colour for the widget
 * type, except for a ColorWidget, whose own colour onWidgetUpdate applies. The empty-title
 * placeholder comes from the widget type. iconView is null after unbind, so the icon setters work
 * only while a view is bound.
 */
package app.widget.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemesManager;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public abstract class IconWidgetView extends BaseWidgetView {

    /**
     * Selects the theme's default icon colour.
     */
    private final WidgetType widgetType;
    private final int iconResId;
    private ImageView iconView;

    public IconWidgetView(WidgetType widgetType, int iconResId) {
        this(LayoutIds.widgetIcon, widgetType, iconResId);
    }

    public IconWidgetView(WidgetType widgetType) {
        this(LayoutIds.widgetIcon, widgetType, widgetType.getIconResId());
    }

    IconWidgetView(int layout, WidgetType widgetType, int iconResId) {
        super(layout, widgetType.getEmptyTitleResId());
        this.iconResId = iconResId;
        this.widgetType = widgetType;
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        //handling custom color
        if (widget instanceof ColorWidget) {
            getIconView().setColorFilter(((ColorWidget) widget).getColor());
        }
    }

    protected ImageView getIconView() {
        return iconView;
    }

    /**
     * SRC_ATOP paints the colour only over the icon's opaque pixels, so the shape and transparency
     * of the icon are kept.
     */
    protected void setIcon(int iconResourceId, int color) {
        iconView.setImageResource(iconResourceId);
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    protected void setIconDrawable(IconFontDrawable iconDrawable, int color) {
        iconView.setImageDrawable(iconDrawable);
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    protected void setIconColor(int color) {
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private int getDefaultIconColor(AppTheme appTheme) {
        return appTheme.getDefaultColor(widgetType);
    }

    /**
     * ColorWidgets are skipped because a later theme change calls only onApplyTheme, not
     * onWidgetUpdate; tinting here would overwrite the widget's own colour until the next update.
     */
    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        if (!(widget instanceof ColorWidget)) {
            setIconColor(getDefaultIconColor(appTheme));
        }
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        // Every rebind sets the base icon again, so an image set earlier through setIcon or
        // setIconDrawable is replaced.
        this.iconView = view.findViewById(ResourceIdsPrimary.icon);
        iconView.setImageResource(iconResId);
    }

    @Override
    protected void onUnbindViews(View view) {
        this.iconView = null;
    }
}
