/*
 * Drives a two-state styled button widget. It shows or hides the title, marks the button selected
 * when the model is at its high value, and writes the low or high value back when the user toggles
 * it. onBindViews attaches a StyledButtonListener holding the StyledButton and project id,
 * setActionHandler later hands it the dispatcher, and onUnbindViews clears its model so later
 * toggles do nothing. The button view's state follows project.isActive() on update and the enabled
 * flag in setEnabledState.
 */
package app.widget.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.styledbutton.StyledButtonView;
import com.zenbefen.android.widget.dashboard.views.styledbutton.StyledButtonWidgetLayout;

import app.ids.LayoutIds;
import app.util.ValueFormats;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

import selectable.OnSelectedChangedListener;

public class StyledButtonController extends BaseWidgetView {

    public StyledButtonController() {
        super(LayoutIds.styledButtonWidget);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;

        String title = widget.getLabel();

        // A null or empty label hides the title row instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            styledButtonWidgetLayout.hideTitle();
        } else {
            styledButtonWidgetLayout.showTitle();
            styledButtonWidgetLayout.getTitleView().setText(title);
        }

        StyledButton styledButton = (StyledButton) widget;

        StyledButtonView buttonView = styledButtonWidgetLayout.getButtonStateView();
        // The view is bound to this project and model before its selected and state flags are set
        // from them.
        buttonView.bind(project, styledButton);
        buttonView.setSelected(StyledButton.isButtonHigh(styledButton));
        buttonView.setState(project.isActive());

        styledButtonWidgetLayout.setLockSize(styledButton.isLockSize());
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;
        styledButtonWidgetLayout.applyTheme(appTheme);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;

        StyledButton styledButton = (StyledButton) widget;
        // The listener captures this model and project id at bind time; onWidgetUpdate does not
        // rebind it.
        StyledButtonListener listener = new StyledButtonListener(styledButton, project.getId());
        styledButtonWidgetLayout.getButtonStateView().setOnSelectedChangedListener(listener);
    }

    @Override
    public void onUnbindViews(View view) {
        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;

        StyledButtonView buttonView = styledButtonWidgetLayout.getButtonStateView();
        OnSelectedChangedListener listener = buttonView.getOnSelectedChangedListener();
        // The instanceof check skips a missing or foreign listener; the listener stays attached
        // but ignores later changes because its button is null.
        if (listener instanceof StyledButtonListener) {
            ((StyledButtonListener) listener).clearButton();

        }
    }

    @Override
    public void setActionHandler(View view, ActionHandler dispatcher) {
        super.setActionHandler(view, dispatcher);

        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;

        StyledButtonView buttonView = styledButtonWidgetLayout.getButtonStateView();
        OnSelectedChangedListener listener = buttonView.getOnSelectedChangedListener();
        if (listener instanceof StyledButtonListener) {
            ((StyledButtonListener) listener).setDispatcher(dispatcher);
        }
    }

    @Override
    public void setEnabledState(View view, Project project, Widget widget, boolean enabled) {
        super.setEnabledState(view, project, widget, enabled);

        StyledButtonWidgetLayout styledButtonWidgetLayout = (StyledButtonWidgetLayout) view;
        StyledButtonView buttonView = styledButtonWidgetLayout.getButtonStateView();
        // The enabled flag overrides the state set from project.isActive() in onWidgetUpdate.
        buttonView.setState(enabled);
    }


    //<editor-fold desc="Subclasses">
    private static class StyledButtonListener implements OnSelectedChangedListener {

        private StyledButton button;
        private int projectId;
        private ActionHandler dispatcher;

        StyledButtonListener(StyledButton button, int projectId) {
            this.button = button;
            this.projectId = projectId;
        }

        @Override
        public void onSelectedChanged(boolean selected) {
            if (button == null) {
                return;
            }

            // Selected writes the model's high value, unselected its low value.
            float value = selected ? button.getHigh() : button.getLow();

            // Whole values are stored without a decimal part, e.g. high 1.0 becomes "1", while 0.5
            // stays "0.5".
            if (ValueFormats.isWholeNumber(value)) {
                button.setValue(String.valueOf((int) value));
            } else {
                button.setValue(String.valueOf(value));
            }

            // A write is sent only when a pin is set and a dispatcher has been provided.
            if (button.isPinNotEmpty() && dispatcher != null) {
                dispatcher.onServerAction(WriteValueAction.obtain(button, projectId));
            }
        }

        public void clearButton() {
            this.button = null;
        }

        public void setDispatcher(ActionHandler actionHandler) {
            this.dispatcher = actionHandler;
        }
    }
    //</editor-fold>

}
