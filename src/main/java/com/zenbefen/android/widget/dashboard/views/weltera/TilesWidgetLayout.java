/*
 * Frames the tiles widget and stores the inner padding the dashboard hands it. That padding is
 * applied as real padding only when the theme does not ask for dashboard padding. setInnerPadding
 * always stores the four values, and applyTheme2 reads the theme's flag and applies the stored
 * values when the flag is off. isFullWidth reports the flag, and TilesRecyclerView subtracts the
 * horizontal total from its column width.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.zenbefen.android.widget.dashboard.views.WidgetFrameLayout;

public class TilesWidgetLayout extends WidgetFrameLayout implements ThemeListener, DashboardGridLayout2.PaddedChild {
    private boolean dashboardPadding;
    private int paddingBottom;
    private int paddingEnd;
    private int paddingStart;
    private int paddingTop;
    private String themeName;

    public TilesWidgetLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isFullWidth() {
        return this.dashboardPadding;
    }

    @Override
    public void setInnerPadding(int start, int top, int end, int bottom) {
        this.paddingStart = start;
        this.paddingEnd = end;
        this.paddingTop = top;
        this.paddingBottom = bottom;
        // The values are kept even when not applied, so the padding totals and a later theme
        // change can still use them.
        if (!this.dashboardPadding) {
            setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // Re-applying the same theme name does nothing, so the padding is not reset on every theme
        // pass.
        if (this.themeName != null && TextUtils.equals(appTheme.getName(), this.themeName)) {
            return;
        }
        this.themeName = appTheme.getName();
        // The flag must be read before the check below, because it decides whether the stored
        // padding is applied.
        this.dashboardPadding = appTheme.widget.welteRa.isDashboardPadding();
        if (!this.dashboardPadding) {
            setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        }
    }

    public int getDashboardVerticalPaddingTotal() {
        return this.paddingTop + this.paddingBottom;
    }

    public int getDashboardHorizontalPaddingTotal() {
        // Example: a start of 16 and an end of 16 give 32, which TilesRecyclerView subtracts from
        // the width it splits into columns.
        return this.paddingEnd + this.paddingStart;
    }

    public TilesWidgetLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public String getThemeName() {
        return this.themeName;
    }
}
