/*
 * Drives an on/off switch widget that writes the model's high or low value when toggled. A single
 * SwitchCheckListener is created in onBindViews and kept in a field. onWidgetUpdate binds it to
 * the current Switch and project id, setActionHandler gives it the dispatcher, and onUnbindViews
 * clears it. Each update sets the checked state and the on, off and thumb colors from the model.
 */
package app.widget.controls;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.switchwidget.SwitchWidgetView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.util.ValueFormats;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

public class SwitchWidgetController extends BaseWidgetView {

    private SwitchWidgetView switchView;
    private SwitchCheckListener listener;

    public SwitchWidgetController() {
        super(LayoutIds.switchWidget);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        super.onWidgetUpdate(view, project, widget);
        updateLabel(view, widget);

        Switch switchWidget = (Switch) widget;

        // Binding before setChecked means the listener already refers to this Switch and project
        // when the view's state changes.
        listener.bindSwitch(switchWidget, project.getId());

        switchView.setChecked(switchWidget.isHigh());

        switchView.setOnBackgroundColor(switchWidget.getOnBackgroundColor());
        switchView.setOffBackgroundColor(switchWidget.getOffBackgroundColor());
        switchView.setThumbColor(switchWidget.getHandleColor());
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // Theme is applied to the switch view alone; the base implementation is not called.
        switchView.applyTheme2(appTheme);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        switchView = view.findViewById(ResourceIdsPrimary.switchView);

        listener = new SwitchCheckListener();
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onUnbindViews(View view) {
        // Clears the model so a stray callback returns early; listener must exist, so onBindViews
        // has to run first.
        listener.clearSwitch();
        listener = null;
        switchView = null;
    }

    @Override
    public void setActionHandler(View view, ActionHandler dispatcher) {
        super.setActionHandler(view, dispatcher);
        // Relies on the listener created in onBindViews.
        listener.setDispatcher(dispatcher);
    }

    //<editor-fold desc="Subclasses">
    private static class SwitchCheckListener implements SwitchWidgetView.OnCheckedChangeListener {

        private Switch switchWidget;
        private ActionHandler dispatcher;
        private int projectId;

        @Override
        public void onCheckedChanged(SwitchWidgetView view, boolean isHigh) {
            // Before bindSwitch or after clearSwitch the change is ignored.
            if (switchWidget == null) {
                return;
            }

            float value = isHigh ? this.switchWidget.getHigh() : this.switchWidget.getLow();
            // Whole numbers are stored without a decimal part, e.g. 255.0 becomes "255".
            if (ValueFormats.isWholeNumber(value)) {
                switchWidget.setValue(String.valueOf((int) value));
            } else {
                switchWidget.setValue(String.valueOf(value));
            }

            // A write is sent only when a pin is set and a dispatcher is present.
            if (switchWidget.isPinNotEmpty() && dispatcher != null) {
                dispatcher.onServerAction(WriteValueAction.obtain(switchWidget, projectId));
            }
        }

        void clearSwitch() {
            this.switchWidget = null;
        }

        void setDispatcher(ActionHandler dispatcher) {
            this.dispatcher = dispatcher;
        }

        void bindSwitch(Switch switchWidget, int projectId) {
            this.switchWidget = switchWidget;
            this.projectId = projectId;
        }

    }
    //</editor-fold>

}
