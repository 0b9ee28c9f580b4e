/*
 * Shows a timer widget's start time as text, converted from UTC to the device's default time zone
 * and formatted in 12- or 24-hour style to match the device setting. When the project is not
 * active and a pin is found for the widget, the text is prefixed with the pin name, with a
 * placeholder when no time is set. lastColor caches the text color: onBindViews resets it,
 * onApplyTheme sets it from the widget, and onWidgetUpdate repaints only when the color changes.
 */
package app.widget.controls;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

import app.ids.ResourceIds;
import app.util.ValueFormats;
import app.widget.base.ValueWidgetView;

import java.util.Locale;

public class TimerWidgetController extends ValueWidgetView {

    private int lastColor = 0;

    public TimerWidgetController() {
        super(WidgetType.TIMER);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        super.onWidgetUpdate(view, project, widget);

        Timer timerWidget = (Timer) widget;

        WidgetValueLayout contentView = (WidgetValueLayout) view;
        FontSizeDependentTextView valueView = contentView.getValueView();

        String valueString = ValueFormats.formatTime(Time.createTimeFromUTCToDefaultTZ(timerWidget.getStartTime()), DateFormat.is24HourFormat(contentView.getContext()));
        FontSize fontSize = timerWidget.getFontSize();
        // The widget's own font size replaces the MEDIUM default from getFontSize, and is set only
        // when it differs.
        if (fontSize != valueView.getFontSize()) {
            valueView.setFontSize(fontSize);
        }

        // In an active project the time is shown alone, without the pin name.
        if (project.isActive()) {
            valueView.setText(valueString);
        } else {
            HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();

            Pin pin = hardwareModelsManager.getPinByWidget(project, timerWidget);
            if (pin != null) {
                // An empty time is replaced by the placeholder string before the pin name is
                // added.
                if (TextUtils.isEmpty(valueString)) {
                    valueString = valueView.getResources().getString(ResourceIds.noTimeValue);
                }
                // Produces text of the form "<pin name>: <time>".
                valueString = String.format(Locale.ENGLISH, "%s: %s", pin.getName(), valueString);
                valueView.setText(valueString);

            } else {
                valueView.setText(valueString);
            }
        }

        // Skips setTextColor when the widget color matches the cached one.
        if (lastColor != timerWidget.getColor()) {
            lastColor = timerWidget.getColor();
            valueView.setTextColor(lastColor);
        }
    }

    @Override
    protected FontSize getFontSize(Widget widget) {
        // Fixed MEDIUM regardless of the widget; onWidgetUpdate then applies the widget's own
        // size.
        return FontSize.MEDIUM;
    }

    @Override
    protected void applyValueStyle(FontSizeDependentTextView textView) {
        // Removes padding and centers the time in the value view.
        textView.setPaddingRelative(0, 0, 0, 0);
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.onApplyTheme(context, view, themesManager, appTheme, widget);

        WidgetValueLayout contentView = (WidgetValueLayout) view;

        Timer timerWidget = (Timer) widget;

        lastColor = timerWidget.getColor();

        FontSizeDependentTextView valueView = contentView.getValueView();
        valueView.setTextColor(lastColor);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        super.onBindViews(context, view, project, widget);
        // Reset so a color cached for an earlier view does not suppress the repaint of a freshly
        // bound one.
        lastColor = 0;
    }
}
