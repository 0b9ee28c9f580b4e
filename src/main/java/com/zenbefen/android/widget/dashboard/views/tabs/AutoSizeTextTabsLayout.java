/*
 * Sizes the text of a TabLayout's TextView tab views from the height the layout receives. A height
 * budget is formed by subtracting paddings and the line spacing of the theme's widget name label;
 * fitTextSize then finds the largest size of the theme's tab font whose line spacing stays just
 * under that budget. setTextSizeMax scales that size to the tab text size and pushes it to every
 * tab's TextView. The budget is refitted on each measure and on a change of theme name; addTab
 * gives new tabs the current size.
 */
package com.zenbefen.android.widget.dashboard.views.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.google.android.material.tabs.TabLayout;

import app.ids.DimenRes;

import app.util.OSUtil;

public class AutoSizeTextTabsLayout extends TabLayout implements DashboardGridLayout2.TextSizeAware, ThemeListener {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int tabPadding;
    private int tabExtraPadding;
    /**
     * Line spacing of the widget name label, taken from that label style's paint; it is subtracted
     * from the height budget.
     */
    private int labelFontSpacing;
    private int minTextSize;
    /**
     * autoTextSize is the fitted font size; textSizePx is what the tab TextViews actually receive,
     * derived from it in setTextSizeMax.
     */
    private float autoTextSize;
    @Px
    private int textSizePx;

    private String themeName;
    private String themeFont;

    public AutoSizeTextTabsLayout(Context context) {
        super(context);
        init(context);
    }

    public AutoSizeTextTabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns whether the fitted size differs from the stored one. For a budget of 100 where
     * spacing is about 1.17 times the size, the size drops by 1 from 100 to 85 (spacing about
     * 99.5), grows by 0.1 to 85.5 (about 100.04), and 85.4 is stored.
     */
    private boolean fitTextSize(@NonNull Paint paint, int availableSpace) {
        boolean changed = false;
        if (availableSpace > minTextSize) {
            paint.setTextSize(availableSpace);

            float textSize = availableSpace;
            // The shrink loop stops at the minimum size even if the spacing is still too large, in
            // which case the grow loop below does not run.
            while (paint.getFontSpacing() > availableSpace) {
                textSize--;
                paint.setTextSize(textSize);
                if (Float.compare(textSize, minTextSize) <= 0) {
                    break;
                }
            }

            // grow in small steps until the line spacing fills the available space
            while (paint.getFontSpacing() < availableSpace) {
                textSize += 0.1;
                paint.setTextSize(textSize);
            }

            // Stepping back one increment gives the last size whose spacing was below the budget;
            // the result never goes below minTextSize.
            float newAutoTextSize = Math.max(textSize - 0.1f, minTextSize);

            // Reporting only real changes lets callers skip re-sizing every tab.
            changed = Float.compare(newAutoTextSize, this.autoTextSize) != 0;
            this.autoTextSize = newAutoTextSize;
        }
        return changed;
    }

    private void init(@NonNull Context context) {
        final Resources resources = context.getResources();
        this.tabPadding = resources.getDimensionPixelSize(DimenRes.tab_padding);
        // The extra padding counts once for each side.
        this.tabExtraPadding = 2 * resources.getDimensionPixelOffset(DimenRes.tab_extra_padding);
        this.minTextSize = OSUtil.dpToPxInt(12, context);
        this.autoTextSize = this.minTextSize;
        this.textSizePx = this.minTextSize;

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // At construction the height is 0, so the budget is below the minimum and fitTextSize
        // leaves the starting size in place.
        applyTheme2(appTheme);
    }

    private void applyTextSize(@Px int textSize) {
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View view = getTabAt(i).getCustomView();
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * A height of 200 with extra padding 16, label spacing 40 and tab padding 12 leaves 132.
     */
    protected int availableTabWidth(int height) {
        return height - tabExtraPadding - labelFontSpacing - tabPadding;
    }

    @Override
    public void addTab(TabLayout.Tab tab, int position, boolean setSelection) {
        super.addTab(tab, position, setSelection);

        // Only a custom view present when the tab is added is sized here; one set later gets a
        // size only when setTextSizeMax next changes it.
        View view = tab.getCustomView();
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    @Override
    public void applyTheme2(@NonNull AppTheme appTheme) {
        // Skips the work if the theme's name is unchanged.
        if (this.themeName == null || !TextUtils.equals(this.themeName, appTheme.getName())) {
            TextStyle labelTextStyle = appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle());
            Paint labelPaint = labelTextStyle.createPaint(getContext(), ThemesManager.getInstance(), appTheme);
            labelFontSpacing = (int) labelPaint.getFontSpacing();

            TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.tabs.tabItemTextStyle);

            this.themeName = appTheme.getName();
            this.themeFont = textStyle.getFontName();

            textPaint.setTypeface(FontManager.getInstance().loadTypeface(getContext(), textStyle.getFont(appTheme)));

            // this is auto sized based on height only, this is why using height
            if (fitTextSize(textPaint, availableTabWidth(getHeight()))) {
                setTextSizeMax(this.autoTextSize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Fitting before super.onMeasure means the tab views are measured with their new text
        // size.
        if (fitTextSize(textPaint, availableTabWidth(h))) {
            setTextSizeMax(this.autoTextSize);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setTextSizeMax(float textSize) {
        // The tab text is 45% of the fitted size, truncated to whole pixels and never below the
        // minimum: 85.4 gives 38.43, stored as 38.
        int newTextSize = (int) Math.max(textSize * 0.45f, minTextSize);
        // Tabs are touched only when the pixel size actually changes.
        if (newTextSize != this.textSizePx) {
            this.textSizePx = newTextSize;
            applyTextSize(newTextSize);
        }
    }

    @Px
    public int getTextSize() {
        return textSizePx;
    }

    @Nullable
    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Nullable
    public String getThemeName() {
        return themeName;
    }

}
