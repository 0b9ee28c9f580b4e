/*
 * Represents a tile that ties a device id to a template id and carries a split pin and a transient
 * online flag. Identity rests on the device/template pair alone, because equals and hashCode
 * ignore the pin and the online state. The copy constructor and copy both write the pin into this
 * tile's own SplitPin. onTargetModelChange aligns the pin's min and max with a hardware model's
 * range.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;

import com.google.gson.annotations.SerializedName;

public class Tile {

    private int deviceId;
    private int templateId;

    @SerializedName("pin")
    private SplitPin splitPin = new SplitPin();

    private transient boolean online; //Not serialized.

    //---------------------------
    //        Constructors
    //---------------------------

    public Tile() {
    }

    /**
     * The pin stays at the fresh default SplitPin from the field initializer.
     */
    public Tile(int deviceId, int templateId) {
        this.deviceId = deviceId;
        this.templateId = templateId;
    }

    public Tile(Tile tile) {
        this.deviceId = tile.deviceId;
        this.templateId = tile.templateId;
        this.online = tile.online;
        // SplitPin.copy writes into the existing pin object, so the two tiles keep separate pins.
        this.splitPin.copy(tile.splitPin);
    }

    //---------------------------
    //        Methods
    //---------------------------

    public int getDeviceId() {
        return deviceId;
    }

    public SplitPin getSplitPin() {
        return splitPin;
    }

    public int getTemplateId() {
        return templateId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public int hashCode() {
        int result = deviceId;
        // Mixes the two ids with the multiplier 31; deviceId 2 and templateId 5 give 67.
        result = 31 * result + templateId;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tile that = (Tile) o;

        if (deviceId != that.deviceId) return false;
        if (templateId != that.templateId) return false;

        return true;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "deviceId=" + deviceId +
                ", templateId=" + templateId +
                ", splitPin=" + splitPin +
                ", online=" + online +
                '}';
    }

    public void copy(Tile tile) {
        this.deviceId = tile.deviceId;
        this.templateId = tile.templateId;
        this.online = tile.online;
        this.splitPin.copy(tile.splitPin);
    }

    public boolean onTargetModelChange(HardwareModel model) {
        // Float.compare matches exact float values. When both bounds already equal the model's,
        // nothing is written and false tells the caller that nothing changed.
        if (Float.compare(splitPin.getMin(), model.getArMin()) == 0
                && Float.compare(splitPin.getMax(), model.getArMax()) == 0) {
            return false;
        }
        //applying defaults
        splitPin.setMin(model.getArMin());
        // Both bounds are overwritten together, and true reports the change.
        splitPin.setMax(model.getArMax());
        return true;
    }
}
