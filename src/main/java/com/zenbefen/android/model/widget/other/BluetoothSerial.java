/*
 * Widget model for a Bluetooth serial target that stores just an optional name. Its pin, value and
 * hardware-model overrides are no-ops that report no match or change. The name travels with copy,
 * forces isChanged to true while non-null, and is dropped by prepareForExport and clear.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;

public final class BluetoothSerial extends TargetWidget {

    private String name;

    public BluetoothSerial() {
        super(WidgetType.BLUETOOTH_SERIAL);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // A source of another widget type contributes only the fields the superclass copies; the
        // name stays as it was.
        if (widget instanceof BluetoothSerial) {
            this.name = ((BluetoothSerial) widget).name;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Non-null is the only test, so an empty name still reports a change ahead of the
        // superclass check.
        if (name != null) {
            return true;
        }
        return super.isChanged(project);
    }

    @Override
    public void prepareForExport() {
        super.prepareForExport();

        name = null;
    }

    @Override
    public void clear() {
        // No superclass call here, in contrast to prepareForExport, so inherited state is left
        // alone.
        name = null;
    }

    public String getName() {
        return name;
    }

    @Override
    public void initTargetModel(HardwareModel hardwareModel) {
        //do nothing
    }

    @Override
    public boolean onTargetModelChanged(HardwareModel oldModel, HardwareModel newModel) {
        return false;
    }

    @Override
    public boolean isSame(int pin, PinType type, int value, boolean isContinuesPinMode) {
        return false;
    }

    @Override
    public void setValue(int pin, PinType type, int pinTarget, String value, boolean isOnMode) {
        //do nothing
    }

    public void setName(String name) {
        this.name = name;
    }
}
