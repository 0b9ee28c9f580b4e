package app.camera2;

import androidx.camera.core.impl.CameraControlInternal;

import java.util.Collection;

import app.camera.CameraControl;
import app.camera.CameraInfo;

public interface CameraInternal extends CameraControl, androidx.camera.core.w_2.d_2 {

    void attach(Collection collection);

    void detach(Collection collection);

    void setActive(boolean active);

    @Override
    CameraInfo getCameraInfo();

    boolean isAvailable();

    InternalCameraInfo getInternalCameraInfo();

    boolean isActive();

    CameraControlInternal getCameraControlInternal();

    void setConfig(androidx.camera.core.impl.f_2 config);

    androidx.camera.core.impl.f_2 getConfig();

    StateObservable getStateObservable();


    /**
     * Each state records whether a camera in it counts as active. Only PENDING_OPEN, CLOSED and
     * RELEASED are inactive, so CLOSING and RELEASING still count as active.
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
