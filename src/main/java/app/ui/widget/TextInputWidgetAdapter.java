/*
 * Connects a themed edit field to a text input model: each update writes the model's color, hint,
 * length limit, value and font size into the field and rebinds an editor action handler to the
 * model. When the keyboard's send or done action fires, or the action id is IME_NULL, the handler
 * stores the typed text in the model, sends a write action if a pin is set and a callback is
 * present, and hides the keyboard. The handler is created in onBindViews, so setActionHandler and
 * onWidgetUpdate need a bound view.
 */
package app.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.themed.FontSizeDependentEditText;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;
import com.zenbefen.android.themes.ThemesManager;

public class TextInputWidgetAdapter extends BaseWidgetView  {

    private FontSizeDependentEditText inputView;
    private EditorActionHandler actionHandler;

    public TextInputWidgetAdapter() {
        super(LayoutIds.widgetTextInput);
    }

    @Override
    public void onWidgetUpdate(View widget, Project project, Widget data) {
        updateLabel(widget, data);
        TextInput textInput = (TextInput) data;
        // Rebinding on every update points editor actions at the current model and project id.
        actionHandler.bind(project.getId(), textInput);

        inputView.setTextColor(textInput.getColor());
        // An empty or null hint falls back to a default resource string.
        inputView.setHint(TextUtils.isEmpty(textInput.getHint()) ? inputView.getResources().getString(ResourceIds.textInputDefaultHint) : textInput.getHint());
        setMaxLength(inputView, textInput.getLimit());
        // Sets the model's value on each update, replacing whatever text the field held.
        inputView.setText(textInput.getValue());

        FontSize fontSize = textInput.getFontSize();
        // The font size is set only when it differs from the current one.
        if (inputView.getFontSize() != fontSize) {
            inputView.setFontSize(fontSize);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget data) {
        InputField inputField = theme.widget.textInput;
        // If the theme has no style for text inputs, the general input field style is used.
        if (inputField == null) {
            //use default
            inputField = theme.widgetSettings.inputField;
        }
        inputView.applyInputField(theme, inputField);

        TextInput entityInput = (TextInput) data;
        inputView.setFontSize(entityInput.getFontSize());
    }

    @Override
    protected void onBindViews(Context context, View widgetView, Project project, Widget data) {
        inputView = (FontSizeDependentEditText) widgetView.findViewById(ResourceIdsPrimary.textInputEdit);
        actionHandler = new EditorActionHandler();
        inputView.setOnEditorActionListener(actionHandler);
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        inputView.setOnEditorActionListener(null);
        // Clearing the model makes later editor actions return false without writing anything.
        actionHandler.clear();
        actionHandler = null;
        inputView = null;
    }

    @Override
    public void setActionHandler(View widget, ActionHandler handler) {
        super.setActionHandler(widget, handler);
        // The same handler also goes to the editor listener, which uses it to send write actions.
        actionHandler.setCallback(handler);
    }

    private static void setMaxLength(EditText editText, int maxLength) {
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength);

        // If a length filter is present, its slot in the returned array is overwritten and the
        // method returns without calling setFilters; otherwise the new filter is appended to a
        // copy, so [A] becomes [A, length filter].
        InputFilter[] filters = editText.getFilters();
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                InputFilter inputFilter = filters[i];
                if (inputFilter instanceof InputFilter.LengthFilter) {
                    filters[i] = filter;
                    return;
                }
            }

            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = filter;
            editText.setFilters(newFilters);
        } else {
            editText.setFilters(new InputFilter[] {filter});
        }
    }

    private static class EditorActionHandler implements TextView.OnEditorActionListener {

        private int projectId;
        private TextInput entityTextInput;
        private ActionHandler callback;

        public void clear() {
            this.entityTextInput = null;
        }

        public void setCallback(ActionHandler callback) {
            this.callback = callback;
        }

        public void bind(int projectId, TextInput textInput) {
            this.projectId = projectId;
            this.entityTextInput = textInput;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (entityTextInput == null) {
                return false;
            }

            // IME_NULL is also accepted, so a press of the Enter key is handled like the done
            // action.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {

                String value = v.getText().toString();
                // The model is updated even when no pin is set, so the value outlives the next
                // onWidgetUpdate.
                entityTextInput.setValue(value);

                if (entityTextInput.isPinNotEmpty()) {
                    if (callback != null) {
                        callback.onServerAction(WriteValueAction.obtain(entityTextInput, value, projectId));
                    }
                }

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Returning true consumes the action; any other action id returns false and gets
                // the default handling.
                return true;
            }

            return false;
        }
    }
}
