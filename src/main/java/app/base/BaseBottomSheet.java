/*
 * A bottom sheet base whose content is whatever createView builds from the inflater; the container
 * is not passed on. Once the view exists, the current theme from ThemesManager goes to applyTheme,
 * and when no theme is current the view keeps its built look.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * A bottom sheet whose content comes from createView and is themed with the current theme once
 * created.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    protected abstract View createView(LayoutInflater inflater);

    protected abstract void applyTheme(View view, AppTheme appTheme);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is read on each view creation, so a recreated sheet picks up whichever theme
        // is current at that time.
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        if (appTheme != null) {
            applyTheme(view, appTheme);
        }
    }
}
