/*
 * Shows a single-line themed label whose text size is either auto-sized by the platform or, in
 * pixels, the largest size it is offered times the FontSize factor. setFontSize, setTextSizeMax
 * and applyStyle all call updateTextSize, which picks one of these modes and, during a layout
 * pass, defers the pixel size to a lazily created runnable posted to the view's Handler.
 * applyStyle also records the style's font name for getThemeFont. A pending post is dropped in
 * onDetachedFromWindow.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.widget.TextViewCompat;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;

/**
 * Themed TextView.
 * Supports for FontSize attribute.
 *
 */
public class FontSizeDependentTextView extends ThemedTextView implements DashboardGridLayout2.TextSizeAware {

    private FontSize fontSize = FontSize.MEDIUM;
    //dynamic parameter
    private float textSizeMax = 0;

    private String themeFont;

    /**
     * Created on the first deferred size change only, so onDetachedFromWindow checks it for null.
     */
    private TextSizeRunnable textSizeRunnable;
    private Handler handler;

    public FontSizeDependentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initEmoji();
    }

    public FontSizeDependentTextView(Context context) {
        super(context);

        initEmoji();
    }

    /**
     * Makes the view single-line and creates the Handler that deferred size changes are posted to,
     * bound to the looper of the constructing thread.
     */
    private void initEmoji() {
        setMaxLines(1);

        handler = new Handler();
    }

    @Override
    public void applyStyle(AppTheme theme, TextStyle textStyle) {
        super.applyStyle(theme, textStyle);

        // The font name is kept before recomputing the size so getThemeFont reflects the style
        // just applied.
        themeFont = textStyle.getFontName();

        updateTextSize();
    }

    protected void updateTextSize() {
        // In AUTO mode the platform scales the text uniformly and textSizeMax is ignored; any
        // other mode first switches auto-sizing off so the explicit pixel size below is not
        // overridden.
        if (fontSize == FontSize.AUTO) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);

            if (fontSize == null) {
                fontSize = FontSize.MEDIUM;
            }

            // Example: a maximum of 40 px with a factor of 0.5 gives 20 px; before setTextSizeMax
            // is called the maximum is 0, so the size is 0.
            float textSizePx = textSizeMax * fontSize.getFactor();

            // setTextSize can ask for a new layout, so inside a layout pass the value is posted to
            // run after the pass.
            if (isInLayout()) {
                if (textSizeRunnable == null) {
                    textSizeRunnable = new TextSizeRunnable();
                }

                textSizeRunnable.setPendingTextSize(textSizePx);
                handler.post(textSizeRunnable);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (textSizeRunnable != null) {
            handler.removeCallbacks(textSizeRunnable);
        }
    }

    public void setFontSize(FontSize fontSize) {
        // Setting the same mode again, including null over null, does nothing.
        if (this.fontSize == fontSize) {
            return;
        }

        this.fontSize = fontSize;
        updateTextSize();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        // Float.compare treats equal values as unchanged, so no recompute is done.
        if (Float.compare(this.textSizeMax, textSizeMax) == 0) {
            return;
        }

        this.textSizeMax = textSizeMax;

        updateTextSize();
    }

    public FontSize getFontSize() {
        return fontSize;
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
