/*
 * Pools camera images only when their capture metadata shows focus, exposure and white balance
 * settled; other images go straight to the remove callback. offer is the entry point, and an
 * accepted image is added through ObjectPool.release, which may evict an older image.
 */
package pool;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraCaptureMetaData.AeState;
import androidx.camera.core.impl.CameraCaptureMetaData.AfState;
import androidx.camera.core.impl.CameraCaptureMetaData.AwbState;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraCaptureResults;

/** Pool that rejects images that are not focused. */
public final class FocusedImagePool extends ObjectPool {
    public FocusedImagePool(int poolSize, RemoveCallback callback) {
        super(poolSize, callback);
    }

    private boolean isFocusSettled(ImageInfo info) {
        CameraCaptureResult camera2Info = CameraCaptureResults.retrieveCameraCaptureResult(info);
        // Focus counts as settled in either LOCKED_FOCUSED or PASSIVE_FOCUSED, and auto-exposure
        // and auto-white-balance must both be CONVERGED.
        if (camera2Info.getAfState() != AfState.LOCKED_FOCUSED
                && camera2Info.getAfState() != AfState.PASSIVE_FOCUSED) {
            return false;
        }
        if (camera2Info.getAeState() != AeState.CONVERGED) {
            return false;
        }
        return camera2Info.getAwbState() == AwbState.CONVERGED;
    }

    public void offer(ImageProxy image) {
        if (isFocusSettled(image.getImageInfo())) {
            super.release(image);
        } else {
            callback.onRemove(image);
        }
    }
}
