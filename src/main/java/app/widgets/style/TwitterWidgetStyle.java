/*
 * Twitter widget icon view that shows a connected or a plain icon depending on whether the widget
 * has a secret. Both icons are tinted with the theme's twitter color.
 */
package app.widgets.style;

import android.content.Context;
import android.view.View;

import app.ids.Drawables;
import app.widget.base.IconWidgetView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class TwitterWidgetStyle extends IconWidgetView {

    /**
     * Set by onApplyTheme and reused by onWidgetUpdate; it stays 0 until a theme is applied.
     */
    private int color;

    public TwitterWidgetStyle() {
        super(WidgetType.TWITTER, Drawables.iconTwitter);
    }

    @Override
    public void onWidgetUpdate(View rootView, Project project, Widget widget) {
        // The cast assumes a Twitter model; a non-null secret selects the connected icon.
        Twitter twWidget = (Twitter) widget;
        if (twWidget.getSecret() != null) {
            setIcon(Drawables.iconTwitterConnected, color);
        } else {
            setIcon(Drawables.iconTwitter, color);
        }
    }

    @Override
    protected void onApplyTheme(
            Context context,
            View rootView,
            ThemesManager themesManager, AppTheme appTheme,
            Widget widget) {
        this.color = appTheme.parseColor(appTheme.widget.twitter.getColor());
        setIconColor(color);
    }

}
