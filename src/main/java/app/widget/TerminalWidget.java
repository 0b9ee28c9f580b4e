/*
 * Shows a Terminal widget's stored lines in an InterceptTextView that is found at bind time. Each
 * update replaces the whole text and sets the colours from the widget. The view reference is
 * dropped on unbind, so updates need a bound view.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.terminal.InterceptTextView;

import app.ids.LayoutIds;
import app.widget.base.BaseWidgetView;
import cc.zenbefen.appexport.R;

/**
 * The lines a device printed to a TERMINAL widget, on the widget's colour, in light or dark text
 * as the widget sets.
 */
public class TerminalWidget extends BaseWidgetView {

    private InterceptTextView textView;

    public TerminalWidget() {
        super(LayoutIds.widgetTerminal, WidgetType.TERMINAL.getEmptyTitleResId());
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        setName(widget.getLabel());
        Terminal terminal = (Terminal) widget;
        // devices print their own line ends
        textView.setText(TextUtils.join("", terminal.getLines()));
        // The text colour is only ever white or black, while the background is the widget's own
        // colour, so contrast depends on that flag.
        textView.setTextColor(terminal.isTextLightOn() ? Color.WHITE : Color.BLACK);
        textView.setBackgroundColor(terminal.getColor());
    }

    /**
     * Left empty because all colours come from the widget in onWidgetUpdate, so theme changes do
     * not alter this view.
     */
    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        textView = view.findViewById(R.id.terminal_text);
    }

    @Override
    protected void onUnbindViews(View view) {
        textView = null;
    }
}
