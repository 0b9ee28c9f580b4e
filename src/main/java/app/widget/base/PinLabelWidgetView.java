/*
 * Base for widgets with a pin label. The label is cached on bind, styled with the theme's
 * pin-label text style whenever the theme changes, and hidden while the widget is enabled. The pin
 * name is filled in only outside active mode and only for single-pin widgets. Every method does
 * nothing when the layout has no pin label.
 */
package app.widget.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIdsPrimary;

public abstract class PinLabelWidgetView extends BaseWidgetView {

    private TextView pinLabel;

    public PinLabelWidgetView(int layout, int emptyTitleResId) {
        super(layout, emptyTitleResId);
    }

    /**
     * Runs only when this method is called; nothing in the base bind sequence calls it. When the
     * pin cannot be resolved, the text is cleared so an old pin name does not remain.
     */
    protected void updatePinName(Project project, Widget widget) {
        // handling pin display
        if (pinLabel != null && !project.isActive() && widget instanceof OnePinWidget) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, (OnePinWidget) widget);
            if (pin == null) {
                pinLabel.setText("");
            } else {
                pinLabel.setText(pin.getName());
            }
        }
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        if (pinLabel != null) {
            ThemedTextView.applyTextStyle(pinLabel, appTheme, appTheme.getTextStyle(appTheme.widget.getPinLabelTextStyle()));
        }
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        this.pinLabel = view.findViewById(ResourceIdsPrimary.pinLabel);
    }

    @Override
    protected void onUnbindViews(View view) {
        this.pinLabel = null;
    }

    /**
     * GONE removes the label's space from the layout while it is enabled; disabling the widget
     * shows it again.
     */
    @Override
    public void setEnabledState(View rootView, Project project, Widget widget, boolean enabled) {
        super.setEnabledState(rootView, project, widget, enabled);
        if (pinLabel != null) {
            pinLabel.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

}
