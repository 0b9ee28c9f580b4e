/*
 * onCreateDialog builds a title-less Dialog around createView, which by default stacks a
 * ThemedToolbar over a WheelRecyclerView and binds the adapter from createAdapter. If the view
 * holds a Toolbar with the toolbar id, it gets getDialogTitle and the done menu. The current
 * theme, when there is one, is then applied through applyTheme. The wheelView and adapter fields
 * link createView to the done handler, which reads the wheel's selection, passes the item to
 * onItemSelected and dismisses.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.ids.MenuIds;
import app.ids.ResourceIdsPrimary;
import app.ui.list.TextAdapter;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

/**
 * A picker dialog: a toolbar titled by getDialogTitle with a done action, over a wheel listing
 * the adapter's items. Done reports the wheel's item to onItemSelected and dismisses the dialog.
 * Subclasses may build their own content in createView; a view with the toolbar id gets the
 * title and the menu.
 */
public abstract class BaseDialogFragment extends BaseDialogFragment2 {

    protected WheelRecyclerView wheelView;
    protected TextAdapter adapter;

    protected abstract String getDialogTitle();

    /**
     * Returns null by default, in which case the wheel stays empty and done only dismisses,
     * without calling onItemSelected.
     */
    protected TextAdapter createAdapter(Context context) {
        return null;
    }

    /** The row selected when the wheel first shows; the first row by default. */
    protected int getSelectedIndex(TextAdapter adapter) {
        return getInitialSelection(adapter);
    }

    /**
     * Overriding either this method or getSelectedIndex changes the first row; getSelectedIndex
     * wins when both are overridden.
     */
    protected int getInitialSelection(TextAdapter adapter) {
        return 0;
    }

    /**
     * Called only from the done action, with the item at the wheel's current position; empty by
     * default.
     */
    protected void onItemSelected(Object item, int position) {
    }

    /**
     * A subclass that builds its own view without calling this leaves wheelView null, and done
     * then only dismisses.
     */
    protected View createView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        ThemedToolbar toolbar = new ThemedToolbar(context);
        toolbar.setId(ResourceIdsPrimary.toolbar);
        layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelView = new WheelRecyclerView(context);
        layout.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = createAdapter(context);
        if (adapter != null) {
            wheelView.setAdapter(adapter);
            // The selection is set after the adapter, so the index must fall within the adapter's
            // items.
            wheelView.setSelection(getSelectedIndex(adapter));
        }
        return layout;
    }

    /** Adds the done action, which reports the wheel's item. */
    protected void setupMenu(Toolbar toolbar) {
        toolbar.inflateMenu(MenuIds.done);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ResourceIdsPrimary.actionDone) {
                    if (wheelView != null && adapter != null) {
                        int position = wheelView.getSelection();
                        onItemSelected(adapter.getItem(position), position);
                    }
                    // dismissAllowingStateLoss lets done close the dialog even after the host's
                    // state has been saved.
                    dismissAllowingStateLoss();
                    return true;
                }
                // Other menu items are left unhandled.
                return false;
            }
        });
    }

    protected void applyTheme(View view, AppTheme appTheme) {
        PickerDialogs.prepareView(view);
        // The background colour comes from the theme's picker settings and is turned into the
        // dialog background by PickerDialogs.
        int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.picker.getBackgroundColor());
        view.setBackground(PickerDialogs.createBackground(view.getContext(), backgroundColor));
        View toolbar = view.findViewById(ResourceIdsPrimary.toolbar);
        if (toolbar instanceof ThemedToolbar) {
            ((ThemedToolbar) toolbar).applyTheme2(appTheme);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = createView(LayoutInflater.from(requireContext()));
        View toolbar = view.findViewById(ResourceIdsPrimary.toolbar);
        // Only a Toolbar gets the title and menu; a custom view without one gets neither.
        if (toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setTitle(getDialogTitle());
            setupMenu((Toolbar) toolbar);
        }
        // Theming runs after the menu is inflated and before the view becomes the dialog's
        // content.
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        if (appTheme != null) {
            applyTheme(view, appTheme);
        }
        dialog.setContentView(view);
        return dialog;
    }
}
