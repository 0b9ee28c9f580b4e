/*
 * Draws one line of text: an optional title, then three values, each in its own theme color,
 * spread across the view width with equal gaps. Each setter stores a string, caches its pixel
 * width, recomputes the shared gap in layoutValues and invalidates. applyTheme2 reloads the text
 * size, typeface and colors, then remeasures every stored string, because cached widths depend on
 * the paint. onMeasure sets the width before calling layoutValues, since the gap is derived from
 * the measured width; onDraw then walks left to right, advancing by each cached width plus the
 * gap.
 */
package com.zenbefen.android.widget.dashboard.views.rgb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.RGBSettingsStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.util.OSUtil;

public class RGBWidgetHeader extends View implements ThemeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Index 0, 1 and 2 hold the values given to setRed, setGreen and setBlue; values and
     * valueWidths use the same indexes.
     */
    private final int[] valueColors = new int[3];
    private final String[] values = new String[3];

    private final Rect textBounds = new Rect();

    private String title;
    private boolean showTitle;

    private final int[] valueWidths = new int[3];

    private int textColor;
    private int valueGap;
    private int titleWidth;

    private String themeName;

    public RGBWidgetHeader(Context context) {
        super(context);
        init();
    }

    public RGBWidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public String getThemeName() {
        return themeName;
    }

    private void init() {
        paint.setTextAlign(Paint.Align.LEFT);

        // themeName is still null here, so the name check in applyTheme2 does not skip this first
        // application.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Uses the tight glyph bounds, not the advance width that setTitle measures, so value and
     * title widths are measured differently.
     */
    private int measureText(String text) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    private void layoutValues() {
        int valuesWidth = 0;
        for (int w : valueWidths) {
            valuesWidth += w;
        }
        if (showTitle) {
            valuesWidth += titleWidth;
        }

        int gapCount = showTitle ? 5 : 4; // gaps around the three values, plus one more when the title is shown
        // Example without a title: width 300 and three 20 px values give (300 - 60) / 4 = 60, so
        // onDraw places the values at x 60, 140 and 220, and the last one ends at 300.
        valueGap = (getMeasuredWidth() - valuesWidth) / gapCount;
        // Content wider than the view would give a negative gap; at 0 the items sit edge to edge
        // and overflow on the right.
        if (valueGap < 0) {
            valueGap = 0;
        }
    }

    public void setRed(String value) {
        values[0] = value;
        // The gap is recomputed so it accounts for the new value width.
        valueWidths[0] = measureText(value);
        layoutValues();
        invalidate();
    }

    public void setGreen(String value) {
        values[1] = value;
        valueWidths[1] = measureText(value);
        layoutValues();
        invalidate();
    }

    public void setBlue(String value) {
        values[2] = value;
        valueWidths[2] = measureText(value);
        layoutValues();
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        titleWidth = (int) paint.measureText(title);
        layoutValues();
        invalidate();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        layoutValues();
        invalidate();
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // Returns early when the theme name matches the last applied one, so repeated
        // notifications skip the remeasuring.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.rgb.getPinValuesTextStyle());
        Context context = getContext();

        textColor = appTheme.parseColor(textStyle);
        paint.setTextSize(OSUtil.spToPx(TextStyle.getScaledSize(context, textStyle), context));
        paint.setTypeface(ThemesManager.getInstance().loadTypeface(context, textStyle.getFont(appTheme)));
        // The sizes cached under the old text size and typeface are stale, so every string that
        // has already been set is measured again.
        if (title != null) {
            titleWidth = (int) paint.measureText(title);
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                valueWidths[i] = measureText(values[i]);
            }
        }

        RGBSettingsStyle rgbSettingsStyle = appTheme.widgetSettings.rgb;
        valueColors[0] = appTheme.parseColor(rgbSettingsStyle.getRangeValues1Color());
        valueColors[1] = appTheme.parseColor(rgbSettingsStyle.getRangeValues2Color());
        valueColors[2] = appTheme.parseColor(rgbSettingsStyle.getRangeValues3Color());

        layoutValues();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = 0;

        int centerY = getMeasuredHeight() / 2;
        // Sets the baseline one descent below the vertical center.
        float baseLine = centerY + paint.descent();

        int valueNum = 0;

        if (showTitle) {
            if (title != null) {
                paint.setColor(textColor);
                canvas.drawText(title, x, baseLine, paint);
            }

            x += titleWidth;
            // The title takes its width plus two gaps; this matches the extra gap that
            // layoutValues counts when the title is shown.
            x += valueGap * 2;
        } else {
            x += valueGap;
        }

        for (String value : values) {
            if (value != null) {
                paint.setColor(valueColors[valueNum]);
                canvas.drawText(value, x, baseLine, paint);
            }

            // x advances even for a null value, using its cached width (0 if never set), so the
            // later values keep their slots.
            x += valueWidths[valueNum] + valueGap;
            valueNum++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);

        int h;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            h = size;
        } else {
            //add 1 to prevent dropping last pixel when measured with int
            h = getPaddingTop() + getPaddingBottom() + (int) (paint.getFontSpacing() + 1);
        }

        setMeasuredDimension(w, h);

        // Must follow setMeasuredDimension because layoutValues reads getMeasuredWidth.
        layoutValues();
    }

}
