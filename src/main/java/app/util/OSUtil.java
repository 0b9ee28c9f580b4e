/*
 * Static helpers that query Android system state: screen shape and unit conversion, app version
 * text, permissions, vibration, network and Wi-Fi security, Bluetooth availability, the animation
 * setting and a stored device id. The private helpers underpin the public checks: checkPermission
 * feeds hasPermission, which gates vibrate and the Bluetooth checks, and hasSystemFeature backs
 * the feature queries. saveDeviceId and getDeviceId share one private preferences file and key.
 * The keyboard listener keeps its own cached measurements and reports visibility by local
 * broadcast.
 */
package app.util;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ids.AppLog;

import broadcast.LocalBroadcast;

import java.util.Iterator;
import java.util.List;

public abstract class OSUtil {

    /**
     * Compares the height-to-width ratio of the current display metrics with TALL_RATIO, strictly
     * greater, so the result follows orientation: 1080x2340 gives 2.17 and returns true, 1080x1920
     * gives 1.78 and returns false, and any landscape size is below 1 and returns false.
     */
    public static boolean isTallScreen(Context context) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        float screenWidth = 1.0f * display.widthPixels;
        float screenHeight = 1.0f * display.heightPixels;
        float ratio = screenHeight / screenWidth;
        return Float.compare(ratio, TALL_RATIO) > 0;
    }

    /**
     * applyDimension scales by the display density, e.g. 16dp at density 2.625 becomes 42.0px.
     */
    public static float dpToPx(float dps, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion, but the cast truncates toward zero: 10dp at density 2.625 is 26.25 and is
     * returned as 26.
     */
    public static int dpToPxInt(float dps, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    /**
     * Sp units use the scaled density, which includes the user's font size setting, so the same
     * number can give a different result than dpToPx.
     */
    public static float spToPx(float sps, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds multi-line diagnostic text with the app version name and code, a build timestamp, the
     * OS API level, the device model and the manufacturer.
     */
    public static String getAppVersionInfo(Context context) {
        String versionName = null;
        long versionCode = -1;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
            // getLongVersionCode exists only from API 28; older releases expose only the int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pinfo.getLongVersionCode();
            } else {
                versionCode = pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // When the package lookup fails or the name is null, both name and code are replaced with
        // fixed values, so the text never shows null or -1.
        if (versionName == null || versionCode == -1) {
            versionName = "2.27.34";
            versionCode = 2279850;
        }
        return "\n App Version Name: " + versionName + " (" + versionCode + ")"
                + "\n built at 13.02.2024 12:32:17"
                + "\n\n OS API Level: " + Build.VERSION.SDK_INT
                + "\n Model: " + Build.MODEL
                + "\n Manufacturer: " + Build.MANUFACTURER;
    }

    /**
     * The listener is only created here, not registered; the caller must add it to the view tree
     * observer and remove it later. Its fields are caches kept for the life of that one listener.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener createKeyboardVisibilityListener(
            Activity activity,
            View rootLayout) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect tempRect = new Rect();
            private int keyboardHeight = -1;
            private int navigationBarHeight = -1;

            @Override
            public void onGlobalLayout() {
                // In multi-window mode on API 24 and above, the whole check is skipped and no
                // broadcast is sent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
                    int rootLayoutHeight = rootLayout.getRootView().getHeight();
                    // Before the first layout the root height is 0; returning here keeps a zero
                    // value out of the cached threshold below.
                    if (rootLayoutHeight <= 0) {
                        return;
                    }

                    // The navigation bar height is looked up once from the platform's dimension
                    // resource and becomes 0 when the resource is absent, so the subtraction below
                    // still works.
                    if (navigationBarHeight == -1) {
                        Resources resources = rootLayout.getResources();
                        @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                        } else {
                            navigationBarHeight = 0;
                        }
                    }
                    // The threshold is fixed at 15% of the root height seen on the first measured
                    // pass, e.g. 2400 gives 360, and is not recomputed later, even after rotation.
                    if (keyboardHeight == -1) {
                        keyboardHeight = (int) (rootLayoutHeight * 0.15f);
                    }

                    rootLayout.getWindowVisibleDisplayFrame(tempRect);
                    // Example: root 2400, nav bar 126, visible frame top 80 and height 2194 gives
                    // 2400 - 2400 = 0, hidden; with the frame height at 1300 the difference is
                    // 894, above 360, so the keyboard counts as showing.
                    int heightDiff = rootLayoutHeight - (tempRect.height() + tempRect.top + navigationBarHeight);
                    final boolean isKeyboardShowing = heightDiff > keyboardHeight;

                    AppLog.getProvider().getLogger("SoftKeyboard").debug("onGlobalLayout: rootLayout.height={} tempRect={} navigationBarHeight={} keyboardHeight={} isKeyboardVisible={}",
                            rootLayoutHeight, tempRect, navigationBarHeight, heightDiff, isKeyboardShowing);

                    // A broadcast goes out on every global layout pass, not only when the state
                    // changes; receivers read the boolean extra "is_showing".
                    Intent intent = new Intent("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED");
                    intent.putExtra("is_showing", isKeyboardShowing);
                    LocalBroadcast.getInstance(rootLayout.getContext()).sendBroadcast(intent);
                }
            }
        };
    }

    /**
     * Skips the request while the view is already in a layout pass, so no new layout is asked for
     * during one in progress.
     */
    public static void requestLayoutIfNeeded(View view) {
        if (view.isInLayout()) {
            return;
        }
        view.requestLayout();
    }

    /**
     * Does nothing without the VIBRATE permission, in silent ringer mode, or when no vibrator
     * service is returned; otherwise it vibrates once for 500 ms at default amplitude.
     */
    public static void vibrate(Context context) {
        if (!hasPermission(context, permission.VIBRATE)) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(500);
        }
    }

    /**
     * Any RuntimeException from the check is reported as PERMISSION_DENIED rather than thrown, so
     * hasPermission then gives false.
     */
    public static int checkPermission(@NonNull Context context, @NonNull String permission) {
        int result;
        try {
            result = androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
        } catch (RuntimeException ignored) {
            result = PackageManager.PERMISSION_DENIED;
        }
        return result;
    }

    /**
     * A network counts as open when getSecurityType finds none of its security keywords in the
     * capabilities string.
     */
    public static boolean isOpenSecurity(String capabilities) {
        return "Open".equals(getSecurityType(capabilities));
    }

    /**
     * Removes non-open entries in place through the iterator, which avoids
     * ConcurrentModificationException; the list must support removal, so a fixed-size list from
     * Arrays.asList would throw UnsupportedOperationException.
     */
    public static void filterOpenNetworks(List<ScanResult> scanResults) {
        for (Iterator<ScanResult> iterator = scanResults.iterator(); iterator.hasNext(); ) {
            ScanResult r = iterator.next();
            if (!isOpenSecurity(r.capabilities)) {
                iterator.remove();
            }
        }
    }

    /**
     * Without a connectivity manager the device is treated as connected; otherwise it needs an
     * active network that reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * If Linkify throws either exception type, the error is logged and the text stays as it was,
     * without links.
     */
    public static void addLinksSafely(TextView textView, int linkifyBehavior) {
        try {
            Linkify.addLinks(textView, linkifyBehavior);
        } catch (AndroidRuntimeException | IllegalArgumentException e) {
            AppLog.logError("OSUtil", "linkify", e);
        }
    }

    /**
     * apply writes asynchronously; getDeviceId reads the same file and key.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences preferences = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        preferences.edit()
                .putString("deviceId", deviceId)
                .apply();
    }

    /**
     * An animator duration scale of 0 means animations are off; a missing setting defaults to 1.0
     * and counts as enabled, and any other value, e.g. 0.5, also counts as enabled.
     */
    public static boolean isAnimationEnabled(Context context) {
        float scale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return Float.compare(scale, 0.0f) != 0;
    }

    /**
     * The manufacturer is compared ignoring case, and the result is true only on API 27 or lower.
     */
    public static boolean isSamsungOldDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
    }

    public static boolean hasWebView(Context context) {
        return hasSystemFeature(context, PackageManager.FEATURE_WEBVIEW);
    }

    public static boolean hasBleFeature(Context context) {
        return hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasBluetoothPermission(Context context) {
        return hasPermission(context, permission.BLUETOOTH);
    }

    /**
     * Requires a non-empty address, the BLUETOOTH permission, a default adapter that is enabled
     * and in state ON or TURNING_ON, and a non-null remote device for the address; any failed step
     * returns false.
     */
    public static boolean isBluetoothDeviceReachable(Context context, String address) {
        if (TextUtils.isEmpty(address) || !hasBluetoothPermission(context)) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && isAdapterOn(bluetoothAdapter) && bluetoothAdapter.getRemoteDevice(address) != null;
    }

    public static boolean hasBluetoothAdapter(Context context) {
        return hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31; earlier releases report true
     * without checking.
     */
    public static boolean hasBluetoothConnectPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return hasPermission(context, permission.BLUETOOTH_CONNECT);
    }

    /**
     * The comparison is strict: 2500 returns false and 2501 returns true.
     */
    public static boolean isLargeValue(int value) {
        return value > 2500;
    }

    private static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    private static boolean isAdapterOn(BluetoothAdapter adapter) {
        return adapter.getState() == BluetoothAdapter.STATE_ON
                || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON;
    }

    private static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String getSecurityType(String capabilities) {
        // Modes are tried from last to first, so longer names win over their prefixes:
        // "[WPA2-PSK-CCMP]" matches WPA2 before WPA, and "[WPA-EAP-CCMP]" gives WPA-EAP.
        final String[] securityModes = {"WEP", "WPA", "WPA2", "WPA-EAP", "IEEE8021X"};

        // Search for security mode (highest score whilst iterating)
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (capabilities.contains(securityModes[i])) {
                return securityModes[i];
            }
        }

        return "Open";
    }

    /**
     * A smallest width of 720dp or more always counts as a tablet; from 600 to 719 the screen
     * layout size class must be LARGE or XLARGE, so 640 with NORMAL gives false; below 600 the
     * result is false.
     */
    public static boolean isTabletLayout(Context c) {
        Configuration config = c.getResources().getConfiguration();
        if (config.smallestScreenWidthDp >= 720) {
            return true;
        } else if (config.smallestScreenWidthDp >= 600) {
            int screenLayout = Configuration.SCREENLAYOUT_SIZE_MASK;
            return (config.screenLayout & screenLayout) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    (config.screenLayout & screenLayout) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }
        return false;
    }

    /**
     * Returns an empty string when saveDeviceId has never stored a value.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        return preferences.getString("deviceId", "");
    }

    /**
     * This is a compile-time constant, so isTallScreen can read it even though it is declared
     * last.
     */
    private static final float TALL_RATIO = 1.87f;
}
