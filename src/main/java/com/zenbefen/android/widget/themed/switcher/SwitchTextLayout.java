/*
 * A labeled switch: it inflates a layout holding a left prompt, a right prompt and a SwitchButton.
 * It keeps the prompts' selected flags and text styles tied to the switch, with the left prompt
 * active when checked and the right prompt active when not. Checkable calls go to the inner
 * switch, whose listener updates the prompts and then calls the outer listener. applyTheme2 builds
 * the text styles from the theme; they are dropped on detach and rebuilt from the stored theme
 * name on attach.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.SwitchStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.DimenRes;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public class SwitchTextLayout extends RelativeLayout implements Checkable, ThemeListener {

    private TextView rightPrompt;
    private TextView leftPrompt;
    private SwitchButton switchButton;

    /**
     * Built by applyTheme2; while either style is null, checked changes update only the selected
     * flags and not the text styles.
     */
    private TextStyle activeTextStyle;
    private TextStyle idleTextStyle;

    private String themeName;

    /**
     * The outer listener is called after the prompts are updated, and it receives the inner
     * SwitchButton rather than this layout.
     */
    private SwitchButton.OnCheckedChangeListener checkedChangeListener;

    public SwitchTextLayout(Context context) {
        super(context);
        init();
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        inflate(getContext(), LayoutIds.switchTextLayout, this);

        leftPrompt = (TextView) findViewById(ResourceIdsPrimary.leftPrompt);
        rightPrompt = (TextView) findViewById(ResourceIdsPrimary.rightPrompt);
        switchButton = (SwitchButton) findViewById(ResourceIdsPrimary.switchButton);

        int paddingH = getResources().getDimensionPixelOffset(DimenRes.switchLayoutPaddingHorizontal);
        int paddingV = getResources().getDimensionPixelOffset(DimenRes.switchLayoutPaddingVertical);

        setPaddingRelative(paddingH, paddingV, paddingH, paddingV);

        // The inner listener is not set yet, so the prompts' starting flags are set by hand to
        // match the checked state.
        switchButton.setChecked(true);
        leftPrompt.setSelected(true);
        rightPrompt.setSelected(false);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                leftPrompt.setSelected(checked);
                rightPrompt.setSelected(!checked);
                if (activeTextStyle != null && idleTextStyle != null) {
                    // Resolves the stored theme name through getThemeOrFallback, so the styles are
                    // applied against the theme they came from.
                    AppTheme appTheme = ThemesManager.getInstance().getThemeOrFallback(themeName);
                    if (checked) {
                        ThemedTextView.applyTextStyle(leftPrompt, appTheme, activeTextStyle);
                        ThemedTextView.applyTextStyle(rightPrompt, appTheme, idleTextStyle);
                    } else {
                        ThemedTextView.applyTextStyle(leftPrompt, appTheme, idleTextStyle);
                        ThemedTextView.applyTextStyle(rightPrompt, appTheme, activeTextStyle);
                    }
                }
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(switchButton, checked);
                }
            }
        });

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean isChecked() {
        return switchButton.isChecked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds styles that were cleared on detach. themeName is reset first because
        // applyTheme2 would otherwise return early on the same name; the inner SwitchButton keeps
        // its own name and so skips recoloring.
        if (themeName != null && (activeTextStyle == null || idleTextStyle == null)) {
            String name = themeName;
            themeName = null;
            applyTheme2(ThemesManager.getInstance().getThemeOrFallback(name));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The styles are rebuilt from the last applied theme when the view is attached again.
        activeTextStyle = null;
        idleTextStyle = null;
    }

    @Override
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the layout also disables the inner switch, whose clicks toggle the state.
        switchButton.setEnabled(enabled);
    }

    public void setPromptLeft(int strId) {
        leftPrompt.setText(strId);
    }

    public void setPromptRight(int strId) {
        rightPrompt.setText(strId);
    }

    @Override
    public void toggle() {
        switchButton.toggle();
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();

        //apply new theme
        switchButton.applyTheme2(appTheme);
        SwitchStyle switchButtonStyle = appTheme.widgetSettings.switchButton;

        // Each style is wrapped in a new TextStyle built from the theme's named style.
        activeTextStyle = new TextStyle(appTheme.getTextStyle(switchButtonStyle.getActiveLabelTextStyle()));
        idleTextStyle = new TextStyle(appTheme.getTextStyle(switchButtonStyle.getIdleLabelTextStyle()));

        // The left prompt's selected flag reflects the checked state, so it decides which prompt
        // gets the active style.
        if (leftPrompt.isSelected()) {
            ThemedTextView.applyTextStyle(leftPrompt, appTheme, activeTextStyle);
            ThemedTextView.applyTextStyle(rightPrompt, appTheme, idleTextStyle);
        } else {
            ThemedTextView.applyTextStyle(leftPrompt, appTheme, idleTextStyle);
            ThemedTextView.applyTextStyle(rightPrompt, appTheme, activeTextStyle);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
