/*
 * Flags the running device as affected when its lowercased Build.DEVICE name is in a fixed set;
 * the result depends on nothing in the characteristics passed in.
 */
package app.camera.quirks;

import android.os.Build;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import androidx.camera.core.impl.Quirk;

public final class AffectedDeviceQuirk implements Quirk {
    private static final Set affectedDevices = new HashSet(Arrays.asList("heroqltevzw", "heroqltetmo", "k61v1_basic_ref"));

    static boolean isAffectedDevice(CameraCharacteristicsCompat characteristics) {
        return affectedDevices.contains(Build.DEVICE.toLowerCase(Locale.US));
    }
}
