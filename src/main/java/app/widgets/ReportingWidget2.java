/*
 * Reporting widget whose root view is a ReportingWidgetValueLayout. Each update hands the
 * ReportingWidget model to the layout's value view. Theming styles the layout and then sets the
 * model's font size on the value text.
 */
package app.widgets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.reporting.ReportingWidgetValueLayout;

import app.ids.LayoutIds;
import app.widget.base.BaseWidgetView;

public class ReportingWidget2 extends BaseWidgetView {

    public ReportingWidget2() {
        super(LayoutIds.reportingLayout);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        ((ReportingWidgetValueLayout) view).getValueView().setWidget((ReportingWidget) widget);
    }

    @Override
    protected void onBindViews(Context context, View rootView, Project project, Widget widget) {
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        ReportingWidgetValueLayout valueLayout = (ReportingWidgetValueLayout) view;
        valueLayout.applyTheme(appTheme);
        // Set after applyTheme, so the widget's own font size is the last one applied.
        valueLayout.getValueView().getValueTextView().setFontSize(((ReportingWidget) widget).getFontSize());
    }

    @Override
    protected void onUnbindViews(View view) {
    }

}
