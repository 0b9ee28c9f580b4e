/*
 * Email widget icon view that tints its icon with the mail color from the current theme's widget
 * section.
 */
package app.widgets.style;

import android.content.Context;
import android.view.View;

import app.widget.base.IconWidgetView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class EmailWidgetStyle extends IconWidgetView {

    public EmailWidgetStyle() {
        super(WidgetType.EMAIL);
    }

    @Override
    protected void onApplyTheme(Context context, View rootView, ThemesManager themesManager,
                                AppTheme appTheme, Widget widget) {
        // parseColor turns the theme's mail color value into the int that tints the icon, each
        // time a theme is applied.
        setIconColor(appTheme.parseColor(appTheme.widget.mail.getColor()));
    }

}
