package pool;

import androidx.camera.core.o_2;

import app.camera.ImageInfo;

import app.camera2.AeState;
import app.camera2.AfState;
import app.camera2.AwbState;
import app.camera2.CameraCaptureResult;
import app.camera2.CaptureResults;

/** Pool that rejects images that are not focused. */
public final class FocusedImagePool extends ObjectPool {
    public FocusedImagePool(int poolSize, RemoveCallback callback) {
        super(poolSize, callback);
    }

    /**
     * Settled means AF locked or passively focused, with both AE and AWB converged.
     */
    private boolean isFocusSettled(ImageInfo info) {
        CameraCaptureResult camera2Info = CaptureResults.fromImageInfo(info);
        if (camera2Info.getAfState() != AfState.LOCKED_FOCUSED
                && camera2Info.getAfState() != AfState.PASSIVE_FOCUSED) {
            return false;
        }
        if (camera2Info.getAeState() != AeState.CONVERGED) {
            return false;
        }
        return camera2Info.getAwbState() == AwbState.CONVERGED;
    }

    /**
     * Accepted images may still evict the oldest entry; rejected ones go straight to the callback,
     * which here must be non-null.
     */
    public void offer(o_2 image) {
        if (isFocusSettled(image.W())) {
            super.release(image);
        } else {
            callback.onRemove(image);
        }
    }
}
