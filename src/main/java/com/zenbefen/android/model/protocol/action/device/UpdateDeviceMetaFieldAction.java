/*
 * Sends changed meta field data for one device under Action.UPDATE_DEVICE_METAFIELD, as either a
 * single MetaField or an array of them; the body is JSON from GsonFactory.createWidgetGson()
 * wrapped with the device id, and the device id plus one meta field id are kept as fields that are
 * parceled after the base fields.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

import app.util.GsonFactory;

public class UpdateDeviceMetaFieldAction extends ServerAction {

    private int deviceId;
    private int metaFieldId;

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField metaField) {
        super(Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = deviceId;
        this.metaFieldId = metaField.getId();
        // Serialized with createWidgetGson() rather than the getGson() used by the other actions
        // here.
        setBody(HardwareMessage.create(deviceId, GsonFactory.createWidgetGson().toJson(metaField)));
    }

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField[] metaFields) {
        super(Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = deviceId;
        // -1 marks the array form, where no single meta field id applies; getMetaFieldId() then
        // returns -1.
        this.metaFieldId = -1;
        setBody(HardwareMessage.create(deviceId, GsonFactory.createWidgetGson().toJson(metaFields)));
    }

    private UpdateDeviceMetaFieldAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
        // Same order as writeToParcel: deviceId first, then metaFieldId.
        this.metaFieldId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
        dest.writeInt(metaFieldId);
    }

    public static final Parcelable.Creator<UpdateDeviceMetaFieldAction> CREATOR
            = new Parcelable.Creator<UpdateDeviceMetaFieldAction>() {
        @Override
        public UpdateDeviceMetaFieldAction createFromParcel(Parcel in) {
            return new UpdateDeviceMetaFieldAction(in);
        }

        @Override
        public UpdateDeviceMetaFieldAction[] newArray(int size) {
            return new UpdateDeviceMetaFieldAction[size];
        }
    };

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }


}
