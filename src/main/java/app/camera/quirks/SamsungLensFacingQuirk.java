/*
 * Matches the lowercased Build.MODEL against two Samsung model names, then checks the camera's
 * LENS_FACING value.
 */
package app.camera.quirks;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.camera.core.impl.Quirk;

/**
 * Quirk for the listed Samsung device models when the camera reports a front-facing lens.
 */
public class SamsungLensFacingQuirk implements Quirk {
    private static final List AFFECTED_MODELS = Arrays.asList("sm-j700f", "sm-j710f");

    static boolean isBackLensQuirk(CameraCharacteristicsCompat characteristics) {
        // 0 is LENS_FACING_FRONT; this is the same test as the Samsung branch of LensFacingQuirks,
        // and LENS_FACING is read only for a listed model.
        return AFFECTED_MODELS.contains(Build.MODEL.toLowerCase(Locale.US)) && ((Integer) characteristics.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
    }
}
