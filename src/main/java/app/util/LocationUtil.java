/*
 * Helpers that gate location features. They check Google Play services, build the intent for the
 * system location settings screen, and test whether location is switched on and whether location
 * permission is granted. The methods are independent of each other; checkPlayServices is the only
 * one that writes state, a UI preference flag.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.ids.AppLog;
import app.ids.BaseApplication;

public abstract class LocationUtil {

    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        BaseApplication application = (BaseApplication) activity.getApplication();

        // For any result other than SUCCESS, the resolution dialog is shown only while the
        // "locAlert" UI preference is still unset, and that flag is set before showing it. The
        // method returns false whether or not the dialog appeared.
        if (result != ConnectionResult.SUCCESS) {
            SharedPreferences prefs = application.getUiPrefs();
            boolean googlePlayShown = prefs.getBoolean("locAlert", false);
            if (!googlePlayShown) {
                prefs.edit().putBoolean("locAlert", true).apply();
                googleApiAvailability.showErrorDialogFragment(activity, result, 100);
            }
            return false;
        }

        return true;
    }

    public static Intent createLocationSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static boolean isLocationEnabled(Context context) {
        boolean enabled;

        // Android 9 and later offer a direct check. Older versions read the secure LOCATION_MODE
        // setting: any mode other than off counts as enabled, and a missing setting is logged and
        // treated as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }

            enabled = locationManager.isLocationEnabled();
        } else {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                AppLog.logError("LocatinUtil", "", e);
                enabled = false;
            }
        }

        return enabled;
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location permission counts as granted.
        return OSUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || OSUtil.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

}
