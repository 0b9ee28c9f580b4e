/*
 * Shows an LED whose color and opacity follow the widget's value: onWidgetUpdate parses the value
 * as an intensity from 0 to 255, uses it to pick a palette color along that range, and passes it
 * as the view's alpha. ledView is only set between onBindViews and onUnbindViews, so updates and
 * theme application rely on the views being bound first.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.dashboard.views.led.LEDStateView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.ImageUtils;
import app.util.SafeParser;

import app.widget.base.BaseWidgetView;

public class LedWidget extends BaseWidgetView {

    private LEDStateView ledView;

    public LedWidget() {
        super(LayoutIds.widget_led, WidgetType.LED.getEmptyTitleResId());
    }

    /**
     * Null or non-digit text, such as "-5" or "1.5", gives 0; digit-only text that SafeParser
     * cannot parse falls back to full intensity 255.
     */
    private int parseIntensity(String value) {
        if (value == null || !TextUtils.isDigitsOnly(value)) {
            return 0;
        }
        return SafeParser.parseIntOrDefault(value, 255);
    }

    @Override
    public void onWidgetUpdate(View widgetView, Project project, Widget widget) {
        setName(widget.getLabel());

        Led ledWidget = (Led) widget;
        int value = parseIntensity(ledWidget.getValue());

        int colorOut = ImageUtils.findPaletteColorAt(0, 255,
                value, ledWidget.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette());

        ledView.setColor(colorOut);
        ledView.setAlpha(value);
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        ledView.setStyle(appTheme);
    }

    //-------------------- Views -----------------------------

    @Override
    public void onBindViews(Context context, View widgetView, Project project, Widget widget) {
        ledView = widgetView.findViewById(ResourceIdsPrimary.led_state_view);
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        ledView = null;
    }

}
