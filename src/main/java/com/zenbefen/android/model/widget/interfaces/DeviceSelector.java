/*
 * Models a selector widget that holds a set of device ids and remembers one chosen device, both as
 * an int and as its string form in value. The id list grows through addDeviceId without duplicates
 * and shrinks through onDeviceRemoved, removeDeviceId and removeNotExistingDevices. When
 * onDeviceRemoved or removeNotExistingDevices drops the chosen device, refresh falls back to the
 * first remaining id, or to no selection. Theme changes remap the icon color and the main color
 * and queue server actions that describe the change.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.ThemeColorUpdater;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import app.util.SafeParser;

import java.util.List;

import arrays.IntArrayUtils;

public class DeviceSelector extends NoPinWidget implements ColorWidget, DeviceConnectedWidget {

    public static final int DEFAULT_ID = 200000;
    /**
     * Hint set by the constructor; isChanged treats this text, like an empty hint, as unchanged.
     */
    public static final String DEFAULT_HINT = "Choose Device...";

    /**
     * Starts empty; refresh picks index 0 as the fallback selection.
     */
    private int[] deviceIds = new int[0];
    private FontSize fontSize = FontSize.MEDIUM;
    private Color iconColor;
    private Color color;

    private boolean isDefaultColor;
    private boolean showIcon = true;

    private String hint;

    /**
     * String form of the selected device id, or null when nothing is selected.
     */
    private String value;

    /**
     * Transient, so it is not serialized with the widget; -1 means no selection or not yet parsed
     * from value.
     */
    private transient int selectedDeviceId = -1;

    public DeviceSelector() {
        super(WidgetType.DEVICE_SELECTOR);

        iconColor = new Color();
        color = new Color();

        isDefaultColor = true;

        hint = DEFAULT_HINT;
    }

    /**
     * Selects the first remaining id or clears the selection. For example, ids {5, 9} give
     * selectedDeviceId 5 and value "5"; no ids give -1 and null.
     */
    private void refresh() {
        if (deviceIds.length > 0) {
            selectedDeviceId = deviceIds[0];
            value = String.valueOf(selectedDeviceId);
        } else {
            value = null;
            selectedDeviceId = -1;
        }
    }

    /**
     * Does nothing if the id is already present, so the array stays free of duplicates.
     */
    public void addDeviceId(int deviceId) {
        if (!IntArrayUtils.contains(deviceIds, deviceId)) {
            deviceIds = IntArrayUtils.add(deviceIds, deviceId);
        }
    }

    /**
     * A changed icon color queues a full UpdateWidgetAction. A main color change queues a
     * color-change action only when no full update was queued. Returns true if either color
     * changed.
     */
    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean isDark,
                               List<ServerAction> messages, int bridgeId) {
        boolean changed = false;

        int oldColor = iconColor.getInt();
        int newColor = ThemeColorMapper.remapColorForTheme(oldColor, oldTheme, newTheme);
        boolean colorChanged = false;
        if (newColor != oldColor) {
            messages.add(new UpdateWidgetAction(bridgeId, this));
            colorChanged = true;
            changed = true;
            iconColor.set(newColor);
        }

        if (ThemeColorUpdater.changeWidgetColorForTheme(this, oldTheme, newTheme, isDark)) {
            // A full-widget update is already queued when the icon color changed, so the separate
            // color-change action is sent only otherwise.
            if (!colorChanged) {
                messages.add(SetWidgetPropertyAction.newColorChangeAction(bridgeId, getId(), getColor()));
            }

            changed = true;
        }

        return changed;
    }

    /**
     * Always reports no change and leaves the colors as they are.
     */
    @Override
    public boolean checkAndFixTheme(AppTheme mode) {
        return false;
    }

    /**
     * Colors are copied by value into this widget's own Color objects and the id array is copied.
     * The selection (value and selectedDeviceId) is not copied.
     */
    @Override
    public void copy(Widget input) {
        super.copy(input);
        if (input instanceof DeviceSelector) {
            DeviceSelector widget = (DeviceSelector) input;
            this.deviceIds = IntArrayUtils.copyOf(widget.getDeviceIds());
            this.fontSize = widget.fontSize;
            this.iconColor.set(widget.iconColor.getInt());
            this.color.set(widget.color.getInt());
            this.isDefaultColor = widget.isDefaultColor;
            this.showIcon = widget.showIcon;
            this.hint = widget.hint;
        }
    }

    /**
     * Returns the internal array, so changes a caller makes to it change this widget.
     */
    public int[] getDeviceIds() {
        return deviceIds;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public String getHint() {
        return hint;
    }

    /**
     * Lazily parses value when the cached id is -1. For example, value "42" gives 42. An
     * unparsable value gives -1 and is parsed again on the next call.
     */
    public int getSelectedDeviceId() {
        if (selectedDeviceId == -1 && value != null) {
            this.selectedDeviceId = SafeParser.parseIntOrDefault(value, -1);
        }
        return selectedDeviceId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isDeviceRemovalAllowed() {
        return false;
    }

    @Override
    public boolean isDefaultColor() {
        return this.isDefaultColor;
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    /**
     * The main color contrasts with the theme: the dark color on a light theme, the light color on
     * a dark one.
     */
    @Override
    public void initTheme(AppTheme theme) {
        setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        iconColor.set(theme.getDefaultColor(WidgetType.DEVICE_SELECTOR));
    }

    /**
     * && binds tighter than ||, so a hint counts as changed only when it is non-empty and differs
     * from DEFAULT_HINT. A non-medium font or a hidden icon also counts; anything else is left to
     * the superclass.
     */
    @Override
    public boolean isChanged(Project project) {
        if (fontSize != FontSize.MEDIUM
                || !TextUtils.isEmpty(hint) && !TextUtils.equals(hint, DeviceSelector.DEFAULT_HINT)
                || !showIcon) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public boolean isDeviceConnected(int deviceId) {
        return IntArrayUtils.contains(deviceIds, deviceId);
    }

    /**
     * The removed id is compared with value as a string. For example, ids {3, 7} with value "3",
     * minus 3, leave ids {7} and value "7".
     */
    @Override
    public void onDeviceRemoved(int deviceId, int tabId, List<ServerAction> messages) {
        deviceIds = IntArrayUtils.removeElement(deviceIds, deviceId);

        if (String.valueOf(deviceId).equals(value)) {
            refresh();
        }
    }

    /**
     * Unlike onDeviceRemoved, this leaves value and selectedDeviceId untouched; a null argument
     * fails on unboxing.
     */
    public void removeDeviceId(Integer deviceId) {
        deviceIds = IntArrayUtils.removeElement(deviceIds, deviceId);
    }

    /**
     * Collects ids missing from currentDevices and removes them in one pass, then refreshes only
     * if the selection was among them. For example, ids {1, 2, 3} with devices 1 and 3 present and
     * 2 selected give ids {1, 3} with 1 selected.
     */
    @Override
    public void removeNotExistingDevices(List<Device> currentDevices, int tabId, List<ServerAction> messages) {
        int[] deviceIdsToRemove = new int[0];
        for (int deviceId : this.deviceIds) {
            Device device = Device.find(currentDevices, deviceId);
            if (device == null) {
                deviceIdsToRemove = IntArrayUtils.add(deviceIdsToRemove, deviceId);
            }
        }

        if (deviceIdsToRemove.length > 0) {
            deviceIds = IntArrayUtils.removeAll(deviceIds, deviceIdsToRemove);

            // Goes through getSelectedDeviceId so a selection known only through value is parsed
            // first; this local shadows the field.
            int selectedDeviceId = getSelectedDeviceId();
            if (IntArrayUtils.contains(deviceIdsToRemove, selectedDeviceId)) {
                refresh();
            }
        }
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    /**
     * Stores the array as given, with no duplicate check and no change to the selection.
     */
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * Keeps both fields in step; passing -1 stores value "-1", not null.
     */
    public void setSelectedDeviceId(int selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
        this.value = String.valueOf(selectedDeviceId);
    }

    /**
     * A null or unparsable value sets the cached id to -1.
     */
    public void setValue(String value) {
        this.value = value;
        if (value != null) {
            this.selectedDeviceId = SafeParser.parseIntOrDefault(value, -1);
        } else {
            this.selectedDeviceId = -1;
        }
    }

}
