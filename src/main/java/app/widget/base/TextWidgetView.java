/*
 * Base for text widgets with an optional pin label. Subclasses control its text and visibility
 * through the helpers here, and every helper does nothing when the layout has no such label. The
 * label is cached on bind, styled with the pin-label text style when the theme changes, and
 * released on unbind.
 */
package app.widget.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIdsPrimary;
import app.util.OSUtil;
import app.util.ValueFormats;

public abstract class TextWidgetView extends BaseWidgetView {

    private TextView pinLabel;

    public TextWidgetView(int layout, int emptyTitleResId) {
        super(layout, emptyTitleResId);
    }

    protected TextView getPinLabel() {
        return pinLabel;
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        this.pinLabel = view.findViewById(ResourceIdsPrimary.pinLabel);
    }

    /**
     * Acts only when the label is VISIBLE, so an INVISIBLE label is left as it is. A layout is
     * requested only when the visibility actually changes.
     */
    protected void hideLabel() {
        if (pinLabel != null && pinLabel.getVisibility() == View.VISIBLE) {
            pinLabel.setVisibility(View.GONE);
            OSUtil.requestLayoutIfNeeded(pinLabel);
        }
    }

    protected void setLabelText(CharSequence value) {
        if (pinLabel != null) {
            pinLabel.setText(value);
        }
    }

    /**
     * Acts from both GONE and INVISIBLE, and requests a layout only when the visibility changes.
     */
    protected void showLabel() {
        if (pinLabel != null && pinLabel.getVisibility() != View.VISIBLE) {
            pinLabel.setVisibility(View.VISIBLE);
            OSUtil.requestLayoutIfNeeded(pinLabel);
        }
    }

    /**
     * In an active project the raw value is shown unchanged; outside active mode the value is
     * first formatted together with its pin.
     */
    protected void setPinText(Project project, Pin pin, String value) {
        if (pinLabel != null) {
            if (project.isActive()) {
                pinLabel.setText(value);
            } else {
                String valuePrepared = ValueFormats.formatPinText(pin, value, true);
                pinLabel.setText(valuePrepared);
            }
        }
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        if (pinLabel != null) {
            ThemedTextView.applyTextStyle(pinLabel, appTheme, appTheme.getTextStyle(appTheme.widget.getPinLabelTextStyle()));
        }
    }

    @Override
    protected void onUnbindViews(View view) {
        this.pinLabel = null;
    }

}
