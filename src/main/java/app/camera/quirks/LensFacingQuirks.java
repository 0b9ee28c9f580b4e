/*
 * Decides from Build.MODEL and, for some models, the camera's lens direction whether a lens-facing
 * workaround applies.
 */
package app.camera.quirks;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.camera.core.impl.Quirk;

public class LensFacingQuirks implements Quirk {
    private static final List itelModels = Arrays.asList("itel w6004");
    private static final List samsungModels = Arrays.asList("sm-j700f", "sm-j710f");

    static boolean needsLensFacingWorkaround(CameraCharacteristicsCompat characteristics) {
        // Samsung models match only when LENS_FACING is 0 (LENS_FACING_FRONT); the itel model
        // matches for any lens, and short-circuiting means its characteristics are never read.
        return (samsungModels.contains(Build.MODEL.toLowerCase(Locale.US)) && ((Integer) characteristics.get(CameraCharacteristics.LENS_FACING)).intValue() == 0) || itelModels.contains(Build.MODEL.toLowerCase(Locale.US));
    }
}
