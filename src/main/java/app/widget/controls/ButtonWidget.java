/*
 * Renders a dashboard button and turns selection changes on its SelectableButton into writes of
 * the button's high or low value. onBindViews creates one ButtonListener and attaches it to the
 * view. Each onWidgetUpdate rebinds that listener to the current Button and project id, then
 * refreshes the style, color, labels and pin name. setActionHandler passes the sender to the
 * listener, and onUnbindViews drops it. onWidgetUpdate, setActionHandler and onUnbindViews all
 * dereference listener, so they must run after onBindViews and before the next bind creates a new
 * one.
 */
package app.widget.controls;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.button.ButtonWidgetLayout;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.util.ValueFormats;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

import selectable.OnSelectedChangedListener;
import selectable.SelectableButton;

/**
 * Widget for "Button".
 */
public class ButtonWidget extends BaseWidgetView {

    /**
     * Created in onBindViews and set to null in onUnbindViews. The view callbacks and the model
     * binding done on every update both use it.
     */
    private ButtonListener listener;

    /**
     * Gives the base view the button layout and the empty-title text of the BUTTON widget type.
     */
    public ButtonWidget() {
        super(LayoutIds.buttonWidget, WidgetType.BUTTON.getEmptyTitleResId());
    }

    @Override
    public void onWidgetUpdate(View widgetLayout, Project project, Widget widget) {
        ButtonWidgetLayout layout = (ButtonWidgetLayout) widgetLayout;
        setTextOrDefault(layout.getTitleView(), widget.getLabel());

        Button button = (Button) widget;
        // Rebinding on each update keeps the listener pointed at the latest model. The project id
        // is stored in the listener's pinIndex field and later passed to WriteValueAction.obtain.
        listener.bind(button, project.getId());

        int style = 0;
        // Style 1 is used for any width except 2. A width of 2 keeps style 0 and a width of 4 gets
        // style 1; the width itself is also passed to setStyle2.
        if (button.getWidth() != 2) {
            style = 1;
        }

        SelectableButton selectableButton = layout.getButtonStateView();

        selectableButton.setStyle2(style, button.getWidth());
        selectableButton.setPushMode(button.isPushMode());
        selectableButton.setColor(button.getColor());
        // The selected state is taken from the stored model value on every update, as reported by
        // Button.isButtonHigh.
        selectableButton.setSelected(Button.isButtonHigh(button));

        // The button is enabled only while the project is active.
        selectableButton.setState(project.isActive());

        FontSize fontSize = button.getFontSize();
        // The font size is pushed only when it differs from what the view already has.
        if (fontSize != selectableButton.getFontSize()) {
            selectableButton.setFontSize(fontSize);
        }

        int pinIndex = button.getPinIndex();
        String pinName = "";
        // A negative pin index means no pin. The name also stays empty when the hardware manager
        // returns no pin.
        if (pinIndex >= 0) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, button);
            if (pin != null) {
                pinName = pin.getName();
            }
        }

        selectableButton.setValueText(pinName);

        Resources resources = selectableButton.getResources();
        String offLabel = button.getOffLabel();
        // Null or zero-length labels fall back to string resources, for both the off and the on
        // text.
        offLabel = TextUtils.isEmpty(offLabel) ? resources.getString(ResourceIds.resIdLowerC2) : offLabel;
        String onLabel = button.getOnLabel();
        onLabel = TextUtils.isEmpty(onLabel) ? resources.getString(ResourceIds.resIdLowerD2) : onLabel;

        selectableButton.setTexts(offLabel, onLabel);
    }

    @Override
    protected void onApplyTheme(Context context, View widgetLayout, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        ButtonWidgetLayout layout = (ButtonWidgetLayout) widgetLayout;
        layout.applyTheme(appTheme);
        // Called after the layout theme, so the widget's own color is the last one set on the
        // button view.
        layout.getButtonStateView().setColor(((Button) widget).getColor());
    }

    @Override
    protected void onBindViews(Context context, View widgetLayout, Project project, Widget widget) {
        ButtonWidgetLayout layout = (ButtonWidgetLayout) widgetLayout;
        // A new listener on each bind. It holds no model until onWidgetUpdate calls bind, so
        // earlier selection events are ignored.
        listener = new ButtonListener();
        layout.getButtonStateView().setOnSelectedChangedListener(listener);
    }

    @Override
    protected void onUnbindViews(View widgetLayout) {
        // Clearing the button first makes any selection callback that arrives later return early.
        listener.clear();
        listener = null;
    }

    @Override
    public void setActionHandler(View widgetLayout, ActionHandler sender) {
        super.setActionHandler(widgetLayout, sender);
        // Needs listener to be non-null, so this call is valid only between onBindViews and
        // onUnbindViews.
        listener.setSender(sender);
    }

    @Override
    public void setEnabledState(View widgetLayout, Project project, Widget widget, boolean state) {
        super.setEnabledState(widgetLayout, project, widget, state);
        SelectableButton selectableButton = ((ButtonWidgetLayout) widgetLayout).getButtonStateView();
        // Overrides the active-project state set in onWidgetUpdate until the next update.
        selectableButton.setState(state);
    }

    /////////////////////////////////////////////////////////
    // Inner classes start
    /////////////////////////////////////////////////////////

    private static class ButtonListener implements OnSelectedChangedListener {

        /**
         * Null until bind and again after clear. onSelectedChanged ignores events while it is
         * null.
         */
        private Button button;
        private int pinIndex;
        private ActionHandler sender;

        @Override
        public void onSelectedChanged(boolean selected) {
            if (button == null) {
                return;
            }
            // Selected stores the configured high value, and unselected stores the low value.
            float value = selected ? button.getHigh() : button.getLow();
            // When ValueFormats.isWholeNumber accepts the value, it is cast to int first, so 1.0
            // is stored as "1" and not "1.0".
            if (ValueFormats.isWholeNumber(value)) {
                button.setValue(String.valueOf((int) value));
            } else {
                button.setValue(String.valueOf(value));
            }

            // The model value is updated even with no pin or no sender; only the write action is
            // skipped.
            if (button.isPinNotEmpty() && sender != null) {
                WriteValueAction action = WriteValueAction.obtain(button, pinIndex);
                sender.onServerAction(action);
            }
        }

        /**
         * Leaves the sender in place, so a later bind can send again without a new setSender.
         */
        void clear() {
            this.button = null;
        }

        void setSender(ActionHandler sender) {
            this.sender = sender;
        }

        /**
         * The second argument is kept as pinIndex and given to WriteValueAction.obtain unchanged.
         */
        void bind(Button button, int targetId) {
            this.button = button;
            this.pinIndex = targetId;
        }

    }

    /////////////////////////////////////////////////////////
    // Inner classes end
    /////////////////////////////////////////////////////////

}
