/*
 * Icon widget view that uses the coloured-icon layout by default; on each widget update it
 * refreshes the name label and tints the icon with a ColorWidget's colour.
 */
package app.widget.base;

import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public abstract class ColorIconWidgetView extends IconWidgetView {

    public ColorIconWidgetView(WidgetType widgetType) {
        this(LayoutIds.widgetColorIcon, widgetType, widgetType.getIconResId());
    }

    ColorIconWidgetView(int layout, WidgetType widgetType, int iconResId) {
        super(layout, widgetType, iconResId);
    }

    /**
     * Replaces the parent's update instead of extending it: it also refreshes the label, and it
     * looks the icon up by id rather than using the cached field.
     */
    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        updateLabel(view, widget);
        if (widget instanceof ColorWidget) {
            ImageView iconView = view.findViewById(ResourceIdsPrimary.icon);
            iconView.setColorFilter(((ColorWidget) widget).getColor());
        }
    }

    @Override
    protected void onUnbindViews(View view) {
        super.onUnbindViews(view);
    }
}
