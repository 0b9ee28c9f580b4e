/*
 * Declares the camera contract used in this package: a Camera that also receives use-case state
 * callbacks, takes attached or detached use-case collections, can be made active, swaps its
 * CameraConfig and publishes state through a StateObservable.
 */
package app.camera2;

import androidx.camera.core.impl.CameraControlInternal;

import java.util.Collection;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.StateObservable;

public interface CameraInternal extends Camera, UseCase.StateChangeCallback {

    void attach(Collection collection);

    void detach(Collection collection);

    void setActive(boolean active);

    @Override
    CameraInfo getCameraInfo();

    boolean isAvailable();

    CameraInfoInternal getInternalCameraInfo();

    boolean isActive();

    CameraControlInternal getCameraControlInternal();

    void setConfig(CameraConfig config);

    CameraConfig getConfig();

    StateObservable getStateObservable();


    /**
     * Only PENDING_OPEN, CLOSED and RELEASED report inactive; transitional states such as OPENING,
     * CLOSING and RELEASING still count as active.
     */
    enum CameraState {

        PENDING_OPEN(false),

        OPENING(true),

        OPEN(true),

        CONFIGURED(true),

        CLOSING(true),

        CLOSED(false),

        RELEASING(true),

        RELEASED(false);

        private final boolean active;

        CameraState(boolean active) {
            this.active = active;
        }

        boolean getActive() {
            return active;
        }
    }
}
