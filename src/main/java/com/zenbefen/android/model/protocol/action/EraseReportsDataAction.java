/*
 * Builds erase requests for a device's report data: one factory targets all of it, the other lists
 * streams. Both hand their pieces to HardwareMessage.create to form the body, and the parcel
 * constructor lets the superclass restore everything.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;

/**
 * ERASE_REPORTS_DATA (76): erases the stored report data of a device, all of it
 * ({@code projectId\0deviceId}) or only the given streams
 * ({@code projectId\0deviceId\0<pinTypeCode><pin>[\0...]}, e.g. "v1").
 */
public final class EraseReportsDataAction extends DeviceServerAction {

    private EraseReportsDataAction(int projectId, int deviceId, String body) {
        super(Action.ERASE_REPORTS_DATA, projectId, deviceId);
        setBody(body);
    }

    public static EraseReportsDataAction newEraseDeviceDataAction(int projectId, int deviceId) {
        return new EraseReportsDataAction(projectId, deviceId, HardwareMessage.create(projectId, deviceId));
    }

    public static EraseReportsDataAction newEraseDeviceDataAction(int projectId, int deviceId, ReportDataStream[] streams) {
        // Two leading slots hold the project and device ids, then one slot per stream. An empty
        // array yields the same parts as the all-data form, and streams must not be null.
        Object[] parts = new Object[streams.length + 2];
        parts[0] = projectId;
        parts[1] = deviceId;
        for (int i = 0; i < streams.length; i++) {
            ReportDataStream stream = streams[i];
            // Example: projectId 5, deviceId 12, a VIRTUAL stream on pin 1 and a stream with no
            // pin type on pin 3 give the parts 5, 12, "v1", "3".
            parts[i + 2] = stream.pinType == null ? String.valueOf(stream.pinIndex)
                    : String.valueOf(stream.pinType.code) + stream.pinIndex;
        }
        return new EraseReportsDataAction(projectId, deviceId, HardwareMessage.create(parts));
    }

    private EraseReportsDataAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<EraseReportsDataAction> CREATOR = new Parcelable.Creator<EraseReportsDataAction>() {
        public EraseReportsDataAction createFromParcel(Parcel parcel) {
            return new EraseReportsDataAction(parcel);
        }

        public EraseReportsDataAction[] newArray(int size) {
            return new EraseReportsDataAction[size];
        }
    };
}
