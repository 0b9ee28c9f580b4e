/*
 * Shows one ReportingValueView that fills this whole layout and passes theme changes on to it.
 * Both constructors create and add the child, so applyTheme and getValueView can rely on it being
 * there.
 */
package com.zenbefen.android.widget.dashboard.views.reporting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.dashboard.views.WidgetLinearLayout;

import common.Ids;

import reporting.ReportingValueView;

public class ReportingWidgetValueLayout extends WidgetLinearLayout {

    private ReportingValueView valueView;

    public ReportingWidgetValueLayout(Context context) {
        super(context);
        createValueView(context);
    }

    public ReportingWidgetValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        createValueView(context);
    }

    public void applyTheme(AppTheme theme) {
        valueView.applyTheme(theme);
    }

    /**
     * Both constructors call this, and it is the only place that assigns valueView. MATCH_PARENT
     * in both directions gives the value view all the space this layout receives.
     */
    protected void createValueView(Context context) {
        valueView = new ReportingValueView(context);
        valueView.setId(Ids.reportingValue);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        addView(valueView, lp);
    }

    public ReportingValueView getValueView() {
        return valueView;
    }

}
