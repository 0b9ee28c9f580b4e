/*
 * Shows a single-line themed text input whose text size, in pixels, is the largest size it is
 * offered multiplied by the factor of its FontSize. setTextSizeMax and setFontSize both store a
 * value and call updateTextSize, which either applies the size at once or, during a layout pass,
 * hands it to one reused runnable posted to the view's Handler. applyInputField records the font
 * name of the input field's text style for getThemeFont. A pending post is dropped in
 * onDetachedFromWindow.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;

/**
 * Themed input.
 * Supports for FontSize attribute.
 *
 */
public class FontSizeDependentEditText extends ThemedEditText implements DashboardGridLayout2.TextSizeAware {

    private FontSize fontSize = FontSize.MEDIUM;
    //dynamic parameter
    private float textSizeMax = 0;

    /**
     * Font name of the text style given to the last applyInputField call; stays null until that
     * call or setThemeFont.
     */
    private String themeFont;

    /**
     * One runnable is reused for every deferred size, so each post applies the most recent pending
     * value.
     */
    private TextSizeRunnable textSizeRunnable = new TextSizeRunnable();
    private Handler handler;

    public FontSizeDependentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSizeDependentEditText(Context context) {
        super(context);
    }

    @Override
    public void applyInputField(AppTheme theme, InputField inputField) {
        super.applyInputField(theme, inputField);

        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());
        themeFont = textStyle.getFontName();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        setMaxLines(1);

        // Handler() binds to the looper of the thread building the view; updateTextSize posts to
        // it, so it must exist before any size update can be deferred.
        handler = new Handler();

        super.init(context, attrs);
    }

    /**
     * Returns 0 until setTextSizeMax is called, because textSizeMax starts at 0. A null fontSize
     * is reset to MEDIUM here and stays MEDIUM. Example: with a maximum of 40 px and a factor of
     * 0.5 the result is 20 px.
     */
    protected float computeTextSize() {
        if (fontSize == null) {
            fontSize = FontSize.MEDIUM;
        }

        return textSizeMax * fontSize.getFactor();
    }

    void updateTextSize() {
        float textSizePx = computeTextSize();

        // setTextSize can ask for a new layout, so while a layout pass is running the change is
        // posted to run after it instead.
        if (isInLayout()) {
            textSizeRunnable.setPendingTextSize(textSizePx);
            handler.post(textSizeRunnable);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes a size change still queued when the view leaves its window.
        handler.removeCallbacks(textSizeRunnable);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;

        updateTextSize();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        // An equal value, compared with Float.compare, changes nothing and skips the recompute.
        if (Float.compare(this.textSizeMax, textSizeMax) == 0) {
            return;
        }

        this.textSizeMax = textSizeMax;

        updateTextSize();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    protected float getTextSizeMax() {
        return textSizeMax;
    }

    private final class TextSizeRunnable implements Runnable {

        private float pendingTextSize;


        public void setPendingTextSize(float pendingTextSize) {
            this.pendingTextSize = pendingTextSize;
        }

        @Override
        public void run() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, pendingTextSize);
        }
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    protected void setThemeFont(String themeFont) {
        this.themeFont = themeFont;
    }
}
