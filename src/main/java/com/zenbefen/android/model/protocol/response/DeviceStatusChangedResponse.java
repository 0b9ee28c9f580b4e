/*
 * Carries a server notice that a device went online or offline, reusing instances from a static
 * pool to avoid allocating one per notice. Callers get an instance from obtain and hand it back
 * with release; the online or offline state is held only in the action id.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DeviceStatusChangedResponse extends ServerResponse {

    /**
     * Shared by all threads; a ConcurrentLinkedQueue lets obtain and release run from different
     * threads without extra locking.
     */
    private static final AbstractQueue<DeviceStatusChangedResponse> responses = new ConcurrentLinkedQueue<>();

    private DeviceStatusChangedResponse(int msgId, int projectId, int deviceId, boolean isDeviceOnline) {
        // The online flag is not stored separately; it selects the action code, which isOnline and
        // isOffline read back.
        super(msgId, ServerResponse.OK, isDeviceOnline ? Action.DEVICE_CONNECTED : Action.DEVICE_OFFLINE);

        this.projectId = projectId;
        this.deviceId = deviceId;
    }

    public static DeviceStatusChangedResponse obtain(int msgId, int projectId, int deviceId, boolean isDeviceOnline) {
        // An empty pool returns null, which is when a fresh instance is built; otherwise every
        // field that depends on the arguments is overwritten below.
        DeviceStatusChangedResponse response = responses.poll();

        if (response == null) {
            response = new DeviceStatusChangedResponse(msgId, projectId, deviceId, isDeviceOnline);
        } else {
            // The action id must be reset on reuse, since a pooled instance may have last been the
            // opposite state.
            response.setActionId(isDeviceOnline ? Action.DEVICE_CONNECTED : Action.DEVICE_OFFLINE);
            response.setMessageId(msgId);
            response.setProjectId(projectId);
            response.projectId = projectId;
            response.deviceId = deviceId;
        }

        return response;
    }

    private int projectId;
    private int deviceId;

    public boolean isOffline() {
        return getActionId() == Action.DEVICE_OFFLINE;
    }

    public boolean isOnline() {
        return getActionId() == Action.DEVICE_CONNECTED;
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void release() {
        super.release();

        // After release the instance is back in the pool and a later obtain can hand it out with
        // new values, so callers must not keep using it.
        responses.offer(this);
    }

    @Override
    public int getProjectId() {
        return projectId;
    }
}
