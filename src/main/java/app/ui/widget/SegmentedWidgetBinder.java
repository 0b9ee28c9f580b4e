/*
 * Shows a segmented control whose selection is stored in the model as a 1-based index string and
 * written back when the user picks a segment. onBindViews creates one SegmentedSelectionListener;
 * setActionHandler gives it the sender, and onWidgetUpdate refreshes labels, selection and color
 * and binds the current model. onUnbindViews unbinds the listener and detaches it. A selection is
 * only stored and written while a sender, a model and a pin are all present.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.SafeParser;

import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

public class SegmentedWidgetBinder extends BaseWidgetView {

    private SegmentedTextSwitch switchView;
    private SegmentedSelectionListener selectionListener;

    public SegmentedWidgetBinder() {
        super(LayoutIds.widgetSegmentedControl);
    }

    @Override
    protected void onBindViews(Context context, View contentView, Project project, Widget widget) {
        this.switchView = contentView.findViewById(ResourceIdsPrimary.segmentedSwitch);

        selectionListener = new SegmentedSelectionListener();
        switchView.setOnSelectionChangedListener(selectionListener);
    }

    @Override
    protected void onUnbindViews(View contentView) {
        // The listener is unbound before it is detached, so a selection event arriving later finds
        // no control and returns.
        selectionListener.bindControl(-1, null);

        switchView.setOnSelectionChangedListener(null);

        selectionListener = null;
        switchView = null;
    }

    @Override
    public void setActionHandler(View contentView, ActionHandler actionHandler) {
        super.setActionHandler(contentView, actionHandler);

        selectionListener.setActionSender(actionHandler);
    }

    @Override
    protected void onApplyTheme(Context context, View contentView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        switchView.applyTheme2(theme);

        SegmentedControl segmentedControl = (SegmentedControl) widget;
        switchView.setColor(segmentedControl.getColor());
    }

    @Override
    public void onWidgetUpdate(View contentView, Project project, Widget widget) {
        SegmentedControl segmentedControl = (SegmentedControl) widget;

        switchView.setItems(segmentedControl.getLabels());
        // The stored value "3" selects segment index 2; a missing or unparsable value defaults to
        // 0, which passes -1.
        switchView.setSelectedIndex(SafeParser.parseIntOrDefault(segmentedControl.getValue(), 0) - 1);
        switchView.setColor(segmentedControl.getColor());

        // Binds the project id and model so that later user selections write to this widget.
        selectionListener.bindControl(project.getId(), segmentedControl);
    }

    private static final class SegmentedSelectionListener implements SegmentedTextSwitch.TextSwitchSelectionListener {

        /**
         * Despite its name, this holds the project id given to bindControl, and it is passed to
         * WriteValueAction.obtain; -1 means unbound.
         */
        private int pinId = -1;
        private SegmentedControl control;
        private ActionHandler actionSender;

        @Override
        public void onItemSelected(int selected) {
            // Without a sender, a model or a pin, the selection is not stored in the model either.
            if (actionSender == null || control == null || !control.isPinNotEmpty()) {
                return;
            }

            // Converts the switch's 0-based index to the stored 1-based form, e.g. segment 0
            // becomes "1".
            int index = selected + 1;
            control.setValue(String.valueOf(index));

            actionSender.onServerAction(WriteValueAction.obtain(control, pinId));
        }

        void setActionSender(ActionHandler actionSender) {
            this.actionSender = actionSender;
        }

        void bindControl(int projectId, SegmentedControl control) {
            this.pinId = projectId;
            this.control = control;
        }
    }
}
