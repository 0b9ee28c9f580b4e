/*
 * Renders a menu widget's value view as a dropdown-style text: the label picked by the 1-based
 * stored value, or a faded hint, with a tinted arrow at the end. applyValueStyle puts the arrow
 * drawable, ellipsizing, gravity and background on the view, and onApplyTheme sets the padding and
 * the base text color. onWidgetUpdate then chooses between label and hint and re-tints the arrow,
 * which it reads back from the end compound-drawable slot. lastIconColor is shared between
 * onBindViews, which resets it, and onWidgetUpdate, which uses it to skip re-tinting when the
 * color has not changed.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

import app.ids.Drawables;
import app.ids.ResourceIds;

import app.util.OSUtil;
import app.util.SafeParser;

import app.widget.base.ValueWidgetView;

import java.util.Locale;

public class MenuWidgetBinder extends ValueWidgetView {

    /**
     * Last tint applied to the arrow, so an unchanged color is not applied again; 0 is the reset
     * state, so an icon color equal to 0 never counts as a change.
     */
    private int lastIconColor = 0;

    public MenuWidgetBinder() {
        super(WidgetType.MENU);
    }

    @Override
    protected void onBindViews(Context context, View contentView, Project project, Widget widget) {
        super.onBindViews(context, contentView, project, widget);
        // Reset on every bind so that the first update of a freshly bound view applies the icon
        // tint again.
        lastIconColor = 0;
    }

    @Override
    public void onWidgetUpdate(View contentView, Project project, Widget widget) {
        super.onWidgetUpdate(contentView, project, widget);

        Menu menu = (Menu) widget;
        FontSizeDependentTextView labelTextView = ((WidgetValueLayout) contentView).getValueView();

        FontSize fontSize = menu.getFontSize();
        // The font size is only set when it differs from the view's current size.
        if (fontSize != labelTextView.getFontSize()) {
            labelTextView.setFontSize(fontSize);
        }

        String currentValue = menu.getValue();
        boolean hasValue = !TextUtils.isEmpty(currentValue);

        if (hasValue) {
            // The stored value is 1-based, so "2" selects labels[1]; "0" gives -1 and a value
            // above the label count gives an index past the end, and both show the hint instead.
            int index = SafeParser.parseIntOrNegative(currentValue) - 1;
            String[] labels = menu.getLabels();
            if (index >= 0 && index < labels.length) {
                applyLabel(labelTextView, index, menu, project);
            } else {
                applyHint(labelTextView, menu, project);
            }
        } else {
            applyHint(labelTextView, menu, project);
        }

        int color = menu.getIconColor();
        if (lastIconColor != color) {
            lastIconColor = color;

            // Slot 2 of the relative compound drawables is the end slot, where applyValueStyle
            // places the arrow; mutate() keeps the color filter on this view's drawable instead of
            // on every user of the same resource.
            Drawable icon = labelTextView.getCompoundDrawablesRelative()[2];
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected FontSize getFontSize(Widget widget) {
        // Gives the base class the menu's own font size.
        return ((Menu) widget).getFontSize();
    }

    /**
     * Applies hint to the value view.
     *
     * @param valueView value view
     * @param menu      menu widget
     * @param project   project
     */
    private void applyHint(TextView valueView, Menu menu, Project project) {
        String hint = menu.getHint();
        // Fallback text when the menu has no hint of its own.
        if (TextUtils.isEmpty(hint)) {
            hint = "Choose...";
        }
        // While the project is not active, the bound pin's name is prefixed, e.g. pin "V1" with
        // the default hint becomes "V1: Choose...".
        if (!project.isActive()) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, menu);
            if (pin != null) {
                hint = String.format(Locale.ENGLISH, "%s: %s", pin.getName(), hint);
            }
        }
        valueView.setText(hint);

        // Alpha 122 of 255 is roughly half opacity, so the hint looks dimmer than a selected label
        // drawn in the full menu color.
        @ColorInt int hintColor = ColorUtils.setAlphaComponent(menu.getColor(), 122);
        valueView.setTextColor(hintColor);
    }

    /**
     * Applies label by the index to the value view.
     *
     * @param valueView value view
     * @param index     selected index
     * @param menu      menu widget view
     * @param project   project
     */
    private void applyLabel(TextView valueView, int index, Menu menu, Project project) {
        // Converts back to 1-based for the default label text, e.g. index 0 gives position 1;
        // labels[position - 1] is therefore labels[index].
        int position = index + 1;

        String[] labels = menu.getLabels();
        String label = labels[position - 1];
        // An empty label is replaced by the default-label resource string, formatted with the
        // 1-based position.
        if (TextUtils.isEmpty(label)) {
            label = valueView.getResources().getString(ResourceIds.menuItemDefaultLabel, position);
        }
        // Uses the same pin-name prefix as applyHint while the project is not active.
        if (!project.isActive()) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, menu);
            if (pin != null) {
                label = String.format(Locale.ENGLISH, "%s: %s", pin.getName(), label);
            }
        }

        valueView.setText(label);
        valueView.setTextColor(menu.getColor());
    }

    /**
     * Nothing to release; this binder holds no listeners or view references of its own.
     */
    @Override
    protected void onUnbindViews(View contentView) {

    }

    @Override
    protected void applyValueStyle(FontSizeDependentTextView valueView) {
        Context context = valueView.getContext();

        // Long text is cut off at the end, and the text sits at the start edge, vertically
        // centred.
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);

        // The arrow is mutated and wrapped so that the later color filter in onWidgetUpdate
        // affects only this view. Its bounds are set to its intrinsic size because
        // setCompoundDrawablesRelative uses the bounds a drawable already has.
        Drawable icon = ContextCompat.getDrawable(context, Drawables.widgetSpinnerArrow);
        if (icon != null) {
            icon = DrawableCompat.wrap(icon.mutate());
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        valueView.setCompoundDrawablesRelative(null, null, icon, null);

        Drawable background = new EditTextBackgroundDrawable();
        valueView.setBackground(background);
    }

    @Override
    protected void onApplyTheme(Context context, View contentView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        super.onApplyTheme(context, contentView, themesManager, theme, widget);

        FontSizeDependentTextView valueView = ((WidgetValueLayout) contentView).getValueView();
        // The same 8dp value serves as start and end padding and as the gap between the text and
        // the arrow.
        int paddingLR = OSUtil.dpToPxInt(8, context);
        valueView.setPaddingRelative(paddingLR, 0, paddingLR, 0);
        valueView.setCompoundDrawablePadding(paddingLR);

        Menu menu = (Menu) widget;
        // The menu's color is set after the base theme step, so the widget color is the one that
        // shows.
        valueView.setTextColor(menu.getColor());
    }
}
