/*
 * A non-cancellable dialog that asks the user to turn Wi-Fi on. The positive button calls
 * enableWiFi, which chooses between the system panel and WifiManager based on the OS level. The
 * negative button notifies the hosting activity through WiFiStateListener. The dialog never closes
 * itself when Wi-Fi comes on; closing it is left to the host.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.base.BaseDialogFragment2;

import com.zenbefen.android.themes.AlertDialogs;

import provisioning.R;

/**
 * Shown while Wi-Fi is off. The positive button turns Wi-Fi on (from Android 10 on, where apps may
 * not switch it, it opens the system Wi-Fi panel); the negative one reports onCancel to a host
 * that implements WiFiStateListener. The host dismisses the dialog once Wi-Fi is on.
 */
public class WiFiStateDialog extends BaseDialogFragment2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the fragment's dialog, so the user must
        // pick one of the two buttons.
        setCancelable(false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialogs.Builder()
                .setMessage(getString(R.string.wifi_disabled_message))
                .setPositiveButton(R.string.enable_wifi, new AlertDialogs.OnPositiveClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        enableWiFi();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new AlertDialogs.OnNegativeClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // If the host activity does not implement the listener, the cancel press
                        // is not reported.
                        if (getActivity() instanceof WiFiStateListener) {
                            ((WiFiStateListener) getActivity()).onCancel();
                        }
                    }
                })
                .setCancelable(false, false)
                .build(requireContext());
    }

    @SuppressWarnings("deprecation")
    private void enableWiFi() {
        Context context = getContext();
        // Returns without acting once the fragment is detached, because the system service is
        // looked up through the context.
        if (context == null) {
            return;
        }
        // On Android 10 and later, apps can no longer switch Wi-Fi directly, so the user is sent
        // to the system Wi-Fi panel to do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(Settings.Panel.ACTION_WIFI));
        } else {
            // Uses the application context, so the service is not tied to the activity's lifetime.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // If the service is unavailable, nothing happens and the dialog stays up.
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }
}
