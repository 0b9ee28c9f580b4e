/*
 * Shows one centered, single-line number that fills the frame: the size of the widget's report
 * list. The text view is built once in the constructor, applyTheme styles it with the theme's
 * value text style, and getValueTextView hands out that same instance.
 */
package reporting;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

/**
 * Value of a REPORT widget on the dashboard: how many reports the widget holds.
 */
public class ReportingValueView extends FrameLayout {

    private final FontSizeDependentTextView valueTextView;

    public ReportingValueView(Context context) {
        super(context);
        valueTextView = new FontSizeDependentTextView(context);
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setMaxLines(1);
        addView(valueTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWidget(ReportingWidget widget) {
        // The count is read only when this runs, so setWidget must be called again after the
        // reports change.
        valueTextView.setText(String.valueOf(widget.getReports().size()));
    }

    public void applyTheme(AppTheme theme) {
        valueTextView.applyStyle(theme, theme.getTextStyle(theme.widget.valueDisplay.getValueTextStyle()));
    }

    public FontSizeDependentTextView getValueTextView() {
        return valueTextView;
    }
}
