/*
 * Contract for widgets that track project devices. Callers first ask isDeviceConnected and
 * isDeviceRemovalAllowed, then report removals through onDeviceRemoved or
 * removeNotExistingDevices. Both pass a message id and a caller-owned actions list that
 * implementations append to.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;

import java.util.List;

/**
 * A widget that keeps a list of the project's devices and must follow their removal.
 */
public interface DeviceConnectedWidget {

    boolean isDeviceConnected(int deviceId);

    boolean isDeviceRemovalAllowed();

    /** Drops the removed device; follow-up server actions are added to actions. */
    void onDeviceRemoved(int deviceId, int messageId, List<ServerAction> actions);

    /** Drops every device that is no longer in devices; follow-up server actions are added to actions. */
    void removeNotExistingDevices(List<Device> devices, int messageId, List<ServerAction> actions);
}
