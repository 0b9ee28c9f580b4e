/*
 * Renders a link button. The root view is itself the LinkButtonWidgetLayout, so no child views are
 * cached, and bind and unbind have nothing to do. Each update binds the LinkButton model to the
 * styled button and passes on its lock-size flag. Theming is handed to the layout.
 */
package app.widgets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.linkbutton.LinkButtonWidgetLayout;

import app.ids.LayoutIds;
import app.widget.base.BaseWidgetView;
import app.widget.linkbutton.StyledLinkButton;

public class LinkButtonWidget extends BaseWidgetView {

    public LinkButtonWidget() {
        super(LayoutIds.linkButtonLayout);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        // Casts the root view directly; the widget layout has to inflate to this type.
        LinkButtonWidgetLayout linkButtonLayout = ((LinkButtonWidgetLayout) view);
        StyledLinkButton buttonView = linkButtonLayout.getButtonStateView();
        LinkButton linkButton = (LinkButton) widget;
        buttonView.bindLinkButton(linkButton);
        // The layout receives the model's lock-size flag again on every update.
        linkButtonLayout.setLockSize(linkButton.isLockSize());
    }

    @Override
    protected void onBindViews(Context context, View rootView, Project project, Widget widget) {
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        ((LinkButtonWidgetLayout) view).applyTheme(appTheme);
    }

    @Override
    public void onUnbindViews(View view) {
    }
}
