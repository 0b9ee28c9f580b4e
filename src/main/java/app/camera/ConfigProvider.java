/*
 * Declares one source of a CameraX core configuration object for implementers.
 */
package app.camera;

import androidx.annotation.NonNull;

public interface ConfigProvider {

    /** Returns the configuration. */
    @NonNull
    androidx.camera.core.impl.Config getConfig();
}
