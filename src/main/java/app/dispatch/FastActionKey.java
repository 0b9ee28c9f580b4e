/*
 * Value key for one pin of one device in one project. It can be built from either a read or a
 * write action, and both give equal keys for the same pin. WriteThrottle uses it to track the
 * latest held write and the last send time for each pin.
 */
package app.dispatch;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

public class FastActionKey {

    @Override
    public String toString() {
        return "FastActionKey{" +
                "projectId=" + projectId +
                ", deviceId=" + deviceId +
                ", pinIndex=" + pinIndex +
                ", pinType=" + pinType +
                '}';
    }

    private int projectId;
    private int deviceId;
    private int pinIndex;
    private PinType pinType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a FastActionKey.
        if (o == null || getClass() != o.getClass()) return false;

        FastActionKey that = (FastActionKey) o;

        if (projectId != that.projectId) return false;
        if (deviceId != that.deviceId) return false;
        if (pinIndex != that.pinIndex) return false;
        return pinType == that.pinType;
    }

    @Override
    public int hashCode() {
        // A fold with multiplier 31 over all four fields. For example, project 1, device 2, pin 3
        // and a null type give (1*31+2)*31+3 = 1026.
        int result = projectId;
        result = 31 * result + deviceId;
        result = 31 * result + pinIndex;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    private FastActionKey(int projectId, int deviceId, int pinIndex, PinType pinType) {
        this.projectId = projectId;
        this.deviceId = deviceId;
        this.pinIndex = pinIndex;
        this.pinType = pinType;
    }

    FastActionKey(WriteValueAction writeValueAction) {
        this(writeValueAction.getProjectId(), writeValueAction.getDeviceId(), writeValueAction.getPinIndex(), writeValueAction.getPinType());
    }

    public FastActionKey(ReadValueAction readValueAction) {
        this(readValueAction.getProjectId(), readValueAction.getDeviceId(), readValueAction.getPinIndex(), readValueAction.getPinType());
    }

}
