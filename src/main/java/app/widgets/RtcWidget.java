/*
 * Icon widget of the RTC type, whose icon takes the theme's default color for RTC.
 */
package app.widgets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.widget.base.IconWidgetView;

public class RtcWidget extends IconWidgetView {

    public RtcWidget() {
        super(WidgetType.RTC);
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // The color is fetched again each time the theme is applied, not cached in a field.
        setIconColor(appTheme.getDefaultColor(WidgetType.RTC));
    }
}
