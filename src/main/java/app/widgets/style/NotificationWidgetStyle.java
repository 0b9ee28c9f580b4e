/*
 * Notification widget icon view whose color comes from the theme's default color for the
 * NOTIFICATION type rather than a per-widget entry.
 */
package app.widgets.style;

import android.content.Context;
import android.view.View;

import app.widget.base.IconWidgetView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class NotificationWidgetStyle extends IconWidgetView {

    public NotificationWidgetStyle() {
        super(WidgetType.NOTIFICATION);
    }

    @Override
    protected void onApplyTheme(
            Context context,
            View rootView,
            ThemesManager themesManager, AppTheme appTheme,
            Widget widget) {
        // The widget argument is not used, so all notification widgets under one theme share this
        // color.
        setIconColor(appTheme.getDefaultColor(WidgetType.NOTIFICATION));
    }

}
