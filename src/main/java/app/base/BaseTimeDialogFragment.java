/*
 * Builds a title-less Dialog whose content is the view from createView, styled like the pickers:
 * PickerDialogs prepares the view and sets a background in the theme's picker colour. When no
 * theme is current, the view is shown as built. Unlike BaseDialogFragment, it adds no toolbar,
 * title or menu.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.ThemesManager;

/**
 * A dialog whose content comes from createView and is themed with the current theme before it
 * is shown.
 */
public abstract class BaseTimeDialogFragment extends BaseDialogFragment2 {

    protected abstract View createView(LayoutInflater inflater);

    protected void applyTheme(View view, AppTheme appTheme) {
        PickerDialogs.prepareView(view);
        int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.picker.getBackgroundColor());
        view.setBackground(PickerDialogs.createBackground(view.getContext(), backgroundColor));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // The title feature must be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = createView(LayoutInflater.from(requireContext()));
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        if (appTheme != null) {
            applyTheme(view, appTheme);
        }
        dialog.setContentView(view);
        return dialog;
    }
}
