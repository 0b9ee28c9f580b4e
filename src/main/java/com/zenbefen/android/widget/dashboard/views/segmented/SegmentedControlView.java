/*
 * A segmented text switch whose buttons fill the height, share the width equally, show one line
 * and take a text size scaled from a maximum supplied by the dashboard grid. The size is applied
 * in configureButton for each new button and in applyTextSize for the existing children, so
 * buttons get the scaled size whether they exist before or after the maximum arrives. themeFont
 * records the font of the theme's selectable-button normal text style for getThemeFont.
 */
package com.zenbefen.android.widget.dashboard.views.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;

public class SegmentedControlView extends SegmentedTextSwitch
                                  implements DashboardGridLayout2.TextSizeAware {

    private String themeFont;
    private float textSizeMax = 0;

    public SegmentedControlView(final Context context) {
        super(context);
    }

    public SegmentedControlView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        super.applyTheme2(appTheme);

        TextStyle normalTextStyle = appTheme.getTextStyle(appTheme.widgetSettings.button.selectableButton.getNormalTextStyle());
        themeFont = normalTextStyle.getFont(appTheme);

        // Reapplies the scaled size to the existing buttons after the theme pass.
        applyTextSize();
    }

    @Override
    protected void configureButton(final AppCompatButton btn, final int index, final LinearLayout.LayoutParams lp) {
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // Weight 1 on every button with MATCH_PARENT height splits the control evenly.
        lp.weight = 1;

        btn.setSingleLine();

        // A maximum of zero or less means no size has been supplied yet, so the button keeps its
        // default text size.
        if (Float.compare(textSizeMax, 0) <= 0) {
            return;
        }
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMax * FontSize.SMALL.getFactor());
    }

    @Override
    public void setTextSizeMax(final float dimension) {
        // An exact float match skips redundant resizing of every child.
        if (Float.compare(dimension, textSizeMax) == 0) {
            return;
        }

        this.textSizeMax = dimension;
        applyTextSize();
    }

    private void applyTextSize() {
        if (Float.compare(textSizeMax, 0) <= 0) {
            return;
        }

        // Example: a maximum of 20 sp is multiplied by the SMALL factor, and the result is set in
        // sp on each child.
        float textSize = textSizeMax * FontSize.SMALL.getFactor();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast assumes every child is an AppCompatButton.
            AppCompatButton btn = (AppCompatButton) getChildAt(i);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

}
