/*
 * When the view is created, the current theme, if there is one, goes to applyTheme. By default
 * applyTheme only sets the root background from getScreenStyle, and an override can call super to
 * keep that background.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * A BaseFragment whose view is themed from the current theme once it is created; the screen
 * style given by getScreenStyle paints the background.
 */
public abstract class BaseThemedFragment extends BaseFragment {

    protected abstract ScreenStyle getScreenStyle(AppTheme appTheme);

    protected void applyTheme(View root, AppTheme appTheme) {
        ScreenStyle screenStyle = getScreenStyle(appTheme);
        // A null style leaves the root's background as it is.
        if (screenStyle != null) {
            root.setBackground(screenStyle.getBackgroundDrawable(appTheme));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        if (appTheme != null) {
            applyTheme(view, appTheme);
        }
    }
}
