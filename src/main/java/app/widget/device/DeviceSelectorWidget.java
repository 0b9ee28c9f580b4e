/*
 * Shows a device selector as one text view: the chosen device's name, with an optional device icon
 * at the start, or a faded hint when no connected device is chosen, and a dropdown arrow kept at
 * the end. applyValueStyle installs the arrow and the field background and resets the cached icon
 * and tint state. onApplyTheme themes the background and sets padding. onWidgetUpdate tints the
 * arrow, syncs the font size, then parses the widget value as a device id and takes either the
 * device path or the hint path. The three cached fields let repeated updates skip reloading or
 * re-tinting drawables, so they must be reset whenever the drawables are replaced.
 */
package app.widget.device;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

import app.ids.DeviceIcons;
import app.ids.Drawables;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.util.OSUtil;
import app.util.SafeParser;

import app.widget.base.ValueWidgetView;

public class DeviceSelectorWidget extends ValueWidgetView {

    /**
     * Resource id of the start icon now shown, or -1 for none; -1 makes the next device update
     * load the icon again rather than only re-tint it.
     */
    private int iconResId = -1;
    /**
     * The last device icon tint applied, compared before re-tinting.
     */
    private int tintColor = Color.TRANSPARENT;
    /**
     * The last arrow tint applied, compared before re-tinting.
     */
    private int arrowTintColor = Color.TRANSPARENT;

    public DeviceSelectorWidget() {
        super(WidgetType.DEVICE_SELECTOR);
    }

    @Override
    public void onWidgetUpdate(View widgetView, Project project, Widget widget) {
        super.onWidgetUpdate(widgetView, project, widget);

        DeviceSelector deviceSelector = (DeviceSelector) widget;

        // Only the arrow drawable is touched here, so this is safe to run before the value path
        // decides whether a start icon exists.
        updateIconTint(widgetView, deviceSelector);

        FontSizeDependentTextView valueView = ((WidgetValueLayout) widgetView).getValueView();
        FontSize fontSize = deviceSelector.getFontSize();
        if (fontSize != valueView.getFontSize()) {
            valueView.setFontSize(fontSize);
        }

        // A value that is not an int, such as "abc", gives -1 and shows the hint; a numeric id
        // also shows the hint unless the project holds that device and the selector reports it
        // connected.
        int deviceId = SafeParser.parseIntOrDefault(deviceSelector.getValue(), -1);
        if (deviceId != -1 &&
                project.containsDevice(deviceId) &&
                deviceSelector.isDeviceConnected(deviceId)) {
            updateDeviceValue(valueView, project.getDevice(deviceId), deviceSelector);
        } else {
            showHint(valueView, deviceSelector.getHint(), deviceSelector);
        }
    }

    @Override
    protected FontSize getFontSize(Widget widget) {
        return ((DeviceSelector) widget).getFontSize();
    }

    @Override
    protected void applyValueStyle(FontSizeDependentTextView valueView) {
        // The arrow is rebuilt below and any start icon is dropped, so the cached values no longer
        // match the view and must not suppress the next tint or icon load.
        tintColor = Color.TRANSPARENT;
        arrowTintColor = Color.TRANSPARENT;
        iconResId = -1;

        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);
        Drawable triangle = ContextCompat.getDrawable(valueView.getContext(), Drawables.selectorArrow);
        if (triangle != null) {
            // mutate gives this view its own drawable state, so tinting it does not change other
            // users of the same resource; explicit bounds are needed because
            // setCompoundDrawablesRelative draws with the bounds as they are.
            triangle = DrawableCompat.wrap(triangle.mutate());
            triangle.setBounds(0, 0, triangle.getIntrinsicWidth(), triangle.getIntrinsicHeight());
        }
        // The arrow sits in the end slot, index 2, which updateIconTint, updateDeviceValue and
        // showHint read back to keep it.
        valueView.setCompoundDrawablesRelative(null, null, triangle, null);
        valueView.setBackground(new EditTextBackgroundDrawable());
    }

    protected void updateDeviceValue(TextView valueView, Device device, DeviceSelector deviceSelector) {
        Context context = valueView.getContext();
        String deviceName = device.getName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = context.getString(ResourceIds.defaultDeviceName);
        }
        int color = deviceSelector.getColor();

        valueView.setText(deviceName);
        valueView.setTextColor(color);

        if (deviceSelector.isShowIcon()) {
            int icon = DeviceIcons.resolveDeviceIcon(device, context);
            // A different icon is loaded, tinted with the text color, sized to a 20dp square and
            // placed at the start, while the existing end arrow is kept; tintColor is only
            // recorded if the drawable loaded.
            if (iconResId != icon) {
                iconResId = icon;
                Drawable iconDrawable = ContextCompat.getDrawable(context, icon);
                if (iconDrawable != null) {
                    iconDrawable = DrawableCompat.wrap(iconDrawable.mutate());
                    DrawableCompat.setTint(iconDrawable, color);

                    int side = OSUtil.dpToPxInt(20.0F, context);
                    iconDrawable.setBounds(0, 0, side, side);
                    tintColor = color;
                }
                valueView.setCompoundDrawablesRelative(iconDrawable, null, valueView.getCompoundDrawablesRelative()[2], null);
                valueView.postInvalidate();
            } else {
                // Same icon but a new color: the existing start drawable is re-tinted in place and
                // set again so the view redraws, with no reload.
                if (tintColor != color) {
                    Drawable[] drawables = valueView.getCompoundDrawablesRelative();
                    Drawable start = drawables[0];
                    if (start != null) {
                        DrawableCompat.setTint(start, color);
                        valueView.setCompoundDrawablesRelative(drawables[0], null, drawables[2], null);
                        valueView.postInvalidate();

                        tintColor = color;
                    }
                }
            }
        } else {
            // Icon turned off: the start drawable is removed, the arrow stays, and iconResId goes
            // back to -1 so turning the icon on reloads it.
            Drawable[] drawables = valueView.getCompoundDrawablesRelative();
            if (drawables[0] != null) {
                valueView.setCompoundDrawablesRelative(null, null, drawables[2], null);
                valueView.postInvalidate();
            }
            iconResId = -1;
        }
    }

    protected void showHint(TextView valueView, String hint, DeviceSelector deviceSelector) {
        if (TextUtils.isEmpty(hint)) {
            valueView.setText("Choose Device...");
        } else {
            valueView.setText(hint);
        }
        // Alpha 0x7A is 122 of 255, about 48% opacity, so the hint appears as a faded version of
        // the selector color.
        valueView.setTextColor(ColorUtils.setAlphaComponent(deviceSelector.getColor(), 0x7A));

        Drawable[] drawables = valueView.getCompoundDrawablesRelative();
        valueView.setCompoundDrawablesRelative(null, null, drawables[2], null);
        // The start slot was just cleared, so the cached id is reset and the next device update
        // loads its icon afresh.
        iconResId = -1;
    }

    protected void updateIconTint(View widgetView, DeviceSelector deviceSelector) {
        FontSizeDependentTextView valueView = ((WidgetValueLayout) widgetView).getValueView();
        int color = deviceSelector.getIconColor();
        // The arrow is re-tinted only when the icon color differs from the last one applied; the
        // arrow must already be in slot 2 from applyValueStyle.
        if (arrowTintColor != color) {
            arrowTintColor = color;
            DrawableCompat.setTint(valueView.getCompoundDrawablesRelative()[2], color);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesHelper, AppTheme appTheme, Widget widget) {
        super.onApplyTheme(context, widgetView, themesHelper, appTheme, widget);

        FontSizeDependentTextView valueView = ((WidgetValueLayout) widgetView).getValueView();
        Drawable background = valueView.getBackground();
        if (background instanceof EditTextBackgroundDrawable) {
            EditTextBackgroundDrawable fieldDrawable = (EditTextBackgroundDrawable) background;
            fieldDrawable.applyTheme(context, appTheme, appTheme.widgetSettings.inputField);
        }

        // The same 8dp serves as side padding and as the gap between the text and the start icon
        // or end arrow.
        int sidesMargin = (int) OSUtil.dpToPx(8, context);
        valueView.setPaddingRelative(sidesMargin, 0, sidesMargin, 0);
        valueView.setCompoundDrawablePadding(sidesMargin);

        DeviceSelector deviceSelector = (DeviceSelector) widget;
        // Sets the full-opacity selector color; a later update that shows the hint replaces it
        // with the faded color.
        valueView.setTextColor(deviceSelector.getColor());
    }
}
