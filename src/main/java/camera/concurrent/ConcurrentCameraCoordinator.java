/*
 * Builds, once at construction, a table of which camera ids can be opened together, using the
 * camera manager's concurrent id sets. It then answers which partner of a given camera is among
 * the cameras currently bound. Callers register listeners, supply the bound camera infos and
 * switch the operating mode. A mode change notifies every listener, and leaving mode 2 drops the
 * supplied infos, so partner lookups return null until new infos are set.
 */
package camera.concurrent;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.camera.CameraInfo;
import app.camera.Logger2;
import camera.coordinator.CameraCoordinator;
import camera.coordinator.CameraCoordinator.CoordinatorListener;
import camera.info.CameraInfoResolver;

public class ConcurrentCameraCoordinator implements CameraCoordinator {

    private final CameraManagerCompat cameraManager;

    private final Map concurrentCameras;

    private Set concurrentSets;

    private final List listeners;

    private List cameraInfos;

    private int mode = 0;

    public ConcurrentCameraCoordinator(CameraManagerCompat cameraManager) {
        this.cameraManager = cameraManager;
        concurrentCameras = new HashMap<>();
        concurrentSets = new HashSet<>();
        listeners = new ArrayList<>();
        cameraInfos = new ArrayList<>();
        // Runs last because it fills concurrentCameras and replaces concurrentSets, both of which
        // must already exist.
        loadConcurrentCameraIds();
    }

    // Maps each camera id to the ids of the cameras it can run together with.
    private void loadConcurrentCameraIds() {
        try {
            // If this throws, concurrentSets keeps the empty set from the constructor, so the loop
            // below runs zero times and no camera has a partner.
            concurrentSets = cameraManager.getConcurrentCameraIds();
        } catch (CameraAccessExceptionCompat cameraAccessException) {
            Logger2.error("Camera2CameraCoordinator", "Failed to get concurrent camera ids");
        }

        for (Object possibleConcurrentSet : concurrentSets) {
            Set concurrentCameraSet = (Set) possibleConcurrentSet;
            // Copied into a list only to index it; which id counts as primary depends on the set's
            // iteration order, which is harmless because both directions are recorded.
            List concurrentCameraIds = new ArrayList(concurrentCameraSet);
            // Sets with one id are skipped, and from larger sets only the first two ids are
            // paired; e.g. sets {0,1} and {0,2} give 0→[1,2], 1→[0], 2→[0].
            if (concurrentCameraIds.size() < 2) {
                continue;
            }

            String primaryId = (String) concurrentCameraIds.get(0);
            String secondaryId = (String) concurrentCameraIds.get(1);
            // Lists are created on first sight so that an id appearing in several sets accumulates
            // all its partners.
            if (!concurrentCameras.containsKey(primaryId)) {
                concurrentCameras.put(primaryId, new ArrayList());
            }
            if (!concurrentCameras.containsKey(secondaryId)) {
                concurrentCameras.put(secondaryId, new ArrayList());
            }
            ((List) this.concurrentCameras.get(primaryId)).add((String) concurrentCameraIds.get(1));
            ((List) this.concurrentCameras.get(secondaryId)).add((String) concurrentCameraIds.get(0));
        }
    }

    @Override
    public void addListener(CoordinatorListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public String getConcurrentCameraId(String cameraId) {

        // Unknown ids, including every id when loading failed, have no partner.
        if (!concurrentCameras.containsKey(cameraId)) {
            return null;
        }

        List concurrentCameras = (List) this.concurrentCameras.get(cameraId);
        for(String concurrentId : (List<String>)concurrentCameras) {

            // Returns the first partner, in table order, whose id matches a bound camera info; an
            // empty or cleared info list makes every lookup null.
            for (CameraInfo cameraInfo : (List<CameraInfo>) cameraInfos) {
                String internalId = CameraInfoResolver.from(cameraInfo).getCameraId();
                if (concurrentId.equals(internalId)) {
                    return concurrentId;
                }
            }
        }

        return null;
    }

    // The cameras bound in concurrent mode, whose ids getConcurrentCameraId matches partners to.
    public void setCameraInfos(List cameraInfos) {
        // Stores a copy, so later changes to the caller's list don't affect lookups, and the
        // clear() in setMode never touches the caller's list.
        this.cameraInfos = new ArrayList(cameraInfos);
    }

    @Override
    public void setMode(int cameraOperatingMode) {
        // Listeners hear (old, new) only on a real change, and before the field is updated, so
        // getMode() inside a callback still returns the old mode.
        if (cameraOperatingMode != mode) {
            for (CoordinatorListener listener : (List<CoordinatorListener>) listeners) {
                listener.onModeChanged(mode, cameraOperatingMode);
            }
        }

        // leaving mode 2 (concurrent)
        if (mode == 2 &&
                cameraOperatingMode != 2) {
            // Done after notification, so listeners still see the old infos during the callback.
            cameraInfos.clear(); // Clear all CameraInfos
        }

        mode = cameraOperatingMode;
    }
}
