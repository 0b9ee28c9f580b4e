/*
 * Lets the user pick one of a menu's labels on a wheel and reports the chosen position and label
 * to the host activity. newInstance copies the labels, hint, ID and current value into the
 * arguments, storing the value as a 1-based index. onCreateDialog converts it to 0-based and
 * onSaveInstanceState converts it back, so the index round-trips unchanged. Empty labels appear as
 * a numbered placeholder built from a string resource.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.BaseDialogFragment;
import app.ids.ResourceIds;
import app.ui.list.TextAdapter;
import app.ui.wheel.DeviceNameAdapter;
import app.util.SafeParser;

import com.zenbefen.android.model.widget.interfaces.Menu;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class MenuPickerDialog extends BaseDialogFragment {

    private String hint;
    private int menuId;
    private String[] labels;
    /**
     * 0-based index of the menu's current value, or -1 when none was given. getInitialSelection
     * clamps it to a valid wheel position.
     */
    private int selectedIndex = -1;

    public interface MenuListener {
        void onMenuSelected(int menuId, int newValue, String newLabel);
    }

    public static MenuPickerDialog newInstance(Menu menu) {
        MenuPickerDialog dialog = new MenuPickerDialog();
        Bundle bundle = new Bundle(4);

        bundle.putStringArray("labels", menu.getLabels());
        bundle.putString("hint", menu.getHint());
        bundle.putInt("menu_id", menu.getId());
        String value = menu.getValue();
        // Without a value no "idx" key is written, so onCreateDialog reads 0 and selectedIndex
        // ends up as -1.
        if (value != null) {
            int selectedIndex = SafeParser.parseIntOrNegative(value);
            bundle.putInt("idx", selectedIndex);
        }

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected TextAdapter createAdapter(Context context) {
        TextAdapter adapter = new DeviceNameAdapter();
        List<String> items = new LinkedList<>();
        // Null or empty labels give an empty list, so the wheel has no rows.
        if (labels != null && labels.length > 0) {
            String pattern = context.getString(ResourceIds.menu_item_default_label);
            int index = 1;
            for (String label : labels) {
                // Empty or null labels get the pattern filled in with their 1-based position.
                // Labels {"Low", "", "High"} show as "Low", the pattern with 2, and "High".
                // Locale.ENGLISH keeps the digits the same on every device locale.
                if (TextUtils.isEmpty(label)) {
                    items.add(String.format(Locale.ENGLISH, pattern, index));
                } else {
                    items.add(label);
                }
                index++;
            }
        }
        adapter.setItems(items);
        return adapter;
    }

    @Override
    protected int getInitialSelection(TextAdapter adapter) {
        // Anything below zero or past the end becomes 0. With 3 rows, -1 gives 0, 1 gives 1 and 5
        // gives 0.
        int selection = Math.max(selectedIndex, 0);
        if (selection >= adapter.getItemCount()) {
            return 0;
        }
        return selection;
    }

    @Override
    protected String getDialogTitle() {
        // Falls back to a default title when the menu hint is null or empty.
        return TextUtils.isEmpty(hint) ? getString(ResourceIds.menu_picker_default_title) : hint;
    }

    @Override
    protected void onItemSelected(Object item, int newSelection) {
        notifySelection((String) item, newSelection);
    }

    protected void notifySelection(String newLabel, int newSelection) {
        if (labels == null) {
            return;
        }

        // Only the activity is notified, not a parent fragment. newValue is the 0-based wheel
        // position. The label sent is the raw entry of labels, which stays empty where the wheel
        // showed a placeholder.
        if (getActivity() instanceof MenuListener) {
            ((MenuListener) getActivity()).onMenuSelected(menuId, newSelection, labels[newSelection]);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            labels = bundle.getStringArray("labels");
            menuId = bundle.getInt("menu_id");
            hint = bundle.getString("hint");
            // "idx" holds a 1-based value
            selectedIndex = bundle.getInt("idx", 0) - 1;
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("labels", labels);
        outState.putInt("menu_id", menuId);
        outState.putString("hint", hint);
        // Adds 1 back so the next onCreateDialog, which subtracts 1, restores the same index; -1
        // is stored as 0.
        outState.putInt("idx", selectedIndex + 1);
    }

}
