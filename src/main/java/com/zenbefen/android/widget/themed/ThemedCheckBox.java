/*
 * Replaces the check box mark with a checked/unchecked state list whose two drawables are tinted
 * with the theme's provisioning check box color, and styles the label with the provisioning text
 * style. init builds the drawables and applies the current theme once. applyTheme2 reruns the tint
 * and text style only when the theme name changes.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.Drawables;

import app.util.OSUtil;

public final class ThemedCheckBox extends AppCompatCheckBox implements ThemeListener {

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private String themeName;

    public ThemedCheckBox(Context context) {
        super(context);
        init(context);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // mutate() gives this view its own drawable state, so the color filter applied later does
        // not tint other users of the same resource.
        checkedDrawable = ContextCompat.getDrawable(context, Drawables.checkedDrawable).mutate();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        uncheckedDrawable = ContextCompat.getDrawable(context, Drawables.uncheckedDrawable).mutate();
        // The wildcard entry comes after the checked one because the first matching state wins.
        stateListDrawable.addState(StateSet.WILD_CARD, uncheckedDrawable);

        this.setButtonDrawable(stateListDrawable);
        // Adds 8 dp, converted to pixels for this screen, to the start padding on top of any
        // padding from XML.
        this.setPaddingRelative(getPaddingStart() + OSUtil.dpToPxInt(8, context),
                getPaddingTop(), getPaddingEnd(), getPaddingBottom());

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(final AppTheme appTheme) {
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        this.themeName = appTheme.getName();

        ProvisioningStyle provisioning = appTheme.provisioning;
        int checkColor = appTheme.parseColor(provisioning.getCheckBoxColor());
        checkedDrawable.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);
        uncheckedDrawable.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);

        ThemedTextView.applyTextStyle(this, appTheme, appTheme.getTextStyle(provisioning.getCheckBoxTextStyle()));
    }

    public String getThemeName() {
        return themeName;
    }

}
