package app.camera.quirks;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.camera.core.impl.Quirk;

/**
 * Quirk for Google Nexus 4 devices running an Android version below API level 23.
 */
public class Nexus4Quirk implements Quirk {
    private static final List nexus4Models = Arrays.asList("NEXUS 4");

    static boolean isOldNexus4() {
        // The model is uppercased, so entries must be uppercase. The brand is compared ignoring
        // case.
        return "GOOGLE".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT < 23 && nexus4Models.contains(Build.MODEL.toUpperCase(Locale.US));
    }

    public int getPriority() {
        return 2;
    }
}
