/*
 * Tints an icon by whether the serial Bluetooth device named in the widget is reachable, as
 * OSUtil.isBluetoothDeviceReachable reports. onApplyTheme caches the enabled and disabled colors
 * from the theme's bluetooth style. onWidgetUpdate only chooses between them, so an update before
 * any theme is applied uses the int default 0.
 */
package app.widgets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.BluetoothStyle;

import app.util.OSUtil;
import app.widget.base.IconWidgetView;

/**
 * Icon widget of type BLUETOOTH_SERIAL, whose widget model is cast to BluetoothSerial.
 */
public class BluetoothClassicWidget extends IconWidgetView {

    private int enabledColor;
    private int disabledColor;

    public BluetoothClassicWidget() {
        super(WidgetType.BLUETOOTH_SERIAL);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        BluetoothSerial bluetooth = (BluetoothSerial) widget;

        // Reachability is checked again on every update, by the device name.
        boolean isReachable = OSUtil.isBluetoothDeviceReachable(view.getContext(), bluetooth.getName());
        if (isReachable) {
            setIconColor(enabledColor);
        } else {
            setIconColor(disabledColor);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        BluetoothStyle style = appTheme.widget.bluetooth;
        // Each color is parsed from the style's color together with its own alpha.
        this.enabledColor = appTheme.parseColor(style.getEnabledColor(), style.getEnabledAlpha());
        this.disabledColor = appTheme.parseColor(style.getDisabledColor(), style.getDisabledAlpha());
    }
}
