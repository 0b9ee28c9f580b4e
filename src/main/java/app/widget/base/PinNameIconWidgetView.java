/*
 * Coloured-icon widget on the pin-icon layout that also shows the name of the bound pin. Each hook
 * calls its parent first, so the icon view and its tint are handled before the pin label. The pin
 * name is refreshed on widget update only while the project is not active and only for single-pin
 * widgets. The pin label is optional, and every step that uses it does nothing when it is missing.
 */
package app.widget.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public abstract class PinNameIconWidgetView extends ColorIconWidgetView {

    private TextView pinNameView;

    public PinNameIconWidgetView(WidgetType widgetType, int iconResId) {
        super(LayoutIds.widgetPinIcon, widgetType, iconResId);
    }

    public PinNameIconWidgetView(WidgetType widgetType) {
        super(LayoutIds.widgetPinIcon, widgetType, widgetType.getIconResId());
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        // The parent has already updated the name label and the ColorWidget tint; only the pin
        // name is added here.
        super.onWidgetUpdate(view, project, widget);
        // handling pin display
        if (pinNameView != null && !project.isActive() && widget instanceof OnePinWidget) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, (OnePinWidget) widget);
            // An unresolved pin clears the text, so an old name does not remain after the pin is
            // unassigned.
            if (pin == null) {
                pinNameView.setText("");
            } else {
                pinNameView.setText(pin.getName());
            }
        }
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // The parent applies the default icon tint first.
        super.onApplyTheme(context, view, themesManager, appTheme, widget);
        if (pinNameView != null) {
            ThemedTextView.applyTextStyle(pinNameView, appTheme, appTheme.getTextStyle(appTheme.widget.getPinLabelTextStyle()));
        }
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        // The parent runs first so the icon view exists before the pin label is looked up.
        super.onBindViews(context, view, project, widget);
        this.pinNameView = view.findViewById(ResourceIdsPrimary.pinLabel);
    }

    @Override
    protected void onUnbindViews(View view) {
        // The icon reference is released in the parent; the pin label reference is released here.
        super.onUnbindViews(view);
        this.pinNameView = null;
    }

    @Override
    public void setEnabledState(View rootView, Project project, Widget widget, boolean enabled) {
        super.setEnabledState(rootView, project, widget, enabled);
        if (pinNameView != null) {
            // INVISIBLE keeps the label's space in the layout, unlike the GONE used in
            // PinLabelWidgetView.
            pinNameView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
