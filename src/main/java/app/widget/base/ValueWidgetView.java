/*
 * Base for widgets built on the value layout. Every hook casts the root to WidgetValueLayout, so
 * any other root fails with a ClassCastException. On bind the subclass styles the value text. On a
 * theme change the layout is themed and the widget's font size is applied. On update the title is
 * shown or hidden according to the widget type.
 */
package app.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

import app.ids.LayoutIds;

public abstract class ValueWidgetView extends BaseWidgetView {

    public ValueWidgetView(WidgetType widgetType) {
        super(LayoutIds.widgetValue, widgetType.getEmptyTitleResId());
    }

    /**
     * Called on every bind, before the theme is applied.
     */
    protected abstract void applyValueStyle(FontSizeDependentTextView view);

    protected abstract FontSize getFontSize(Widget widget);

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        WidgetValueLayout valueLayout = (WidgetValueLayout) view;
        valueLayout.applyTheme(appTheme);

        FontSizeDependentTextView valueView = ((WidgetValueLayout) view).getValueView();
        // The font size is set only inside onApplyTheme, so a changed font size reaches a bound
        // view only on a rebind or when the theme name differs from the last one applied.
        FontSize fontSize = getFontSize(widget);
        valueView.setFontSize(fontSize);
    }

    @Override
    protected void onUnbindViews(View view) {

    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        FontSizeDependentTextView valueView = ((WidgetValueLayout) view).getValueView();
        applyValueStyle(valueView);
    }

    /**
     * Uses the layout's own title view, not nameLabel. Title-optional types hide the title when
     * the label is empty; other types show the placeholder through setTextOrDefault. When the
     * title is hidden its text is not updated.
     */
    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        WidgetValueLayout valueLayout = (WidgetValueLayout) view;

        String label = widget.getLabel();
        if (widget.getType().isTitleOptional()) {
            if (TextUtils.isEmpty(label)) {
                valueLayout.hideTitle();
            } else {
                valueLayout.showTitle();
                valueLayout.getTitleView().setText(label);
            }
        } else {
            setTextOrDefault(valueLayout.getTitleView(), label);
        }
    }

}
