/*
 * Builds a registry of cameras from a CameraFactory, keyed by camera id. init fills it from the
 * factory's ids, and getAvailableCameras returns a snapshot. Both synchronize on one lock, so a
 * snapshot cannot be taken partway through an init.
 */
package app.camera2;

import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.CameraFactory;

public final class CameraRepository {

    private final Object lock = new Object();

    /**
     * Insertion order follows the order in which the factory's ids are iterated, and the snapshot
     * keeps that order.
     */
    private final Map cameras = new LinkedHashMap<>();

    private final Set cameraIds = new HashSet<>();

    /**
     * Returns the cameras registered with the repository.
     *
     * @return a copy of the registered cameras.
     */
    public LinkedHashSet getAvailableCameras() {
        synchronized (lock) {
            return new LinkedHashSet<>(cameras.values());
        }
    }

    public void init(CameraFactory cameraFactory)
            throws InitializationException {
        synchronized (lock) {
            try {
                for (String cameraId : (Set<String>) cameraFactory.getAvailableCameraIds()) {
                    Logger.d("CameraRepository", "Added camera: " + cameraId);
                    cameras.put(cameraId, cameraFactory.getCamera(cameraId));
                }
            } catch (CameraUnavailableException e) {
                // The first failing getCamera call stops the loop; cameras added before it stay
                // registered.
                throw new InitializationException(e);
            }
        }
    }
}
