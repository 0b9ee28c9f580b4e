/*
 * Base for custom-layout dialogs that share picker-style theming. onCreate picks a no-title style,
 * and onStart sizes the window to its content. onViewCreated passes the current theme to
 * applyTheme. Subclasses override applyTheme to style their own views after calling super for the
 * shared background.
 */
package app.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;

public abstract class ThemedDialogFragment extends BaseDialogFragment2 {

    /**
     * Called from onViewCreated, so any views a subclass found in onCreateView are ready here.
     */
    protected void applyTheme(View rootView, AppTheme appTheme, ProjectStyle colorScheme) {
        PickerDialogs.prepareView(rootView);

        @ColorInt int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.picker.getBackgroundColor());
        rootView.setBackground(PickerDialogs.createBackground(rootView.getContext(), backgroundColor));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesManager themesManager = ThemesManager.getInstance();
        setStyle(STYLE_NO_TITLE, themesManager.getStatusBarIconColor());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Wrap content on both axes makes the dialog take the size of its layout.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Subclasses must call super so the theme is applied; their own code after that call sees
     * views that are already styled.
     */
    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme theme = themesManager.getCurrentTheme();
        applyTheme(view, theme, theme.projectStyle);
    }

}
