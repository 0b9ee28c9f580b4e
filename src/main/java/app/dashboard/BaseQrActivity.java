/*
 * Base screen that shows a themed placeholder panel and, on request, swaps in a camera scanner
 * fragment tagged "qr". Each code the scanner decodes goes to the subclass through onQrScanned.
 * Tapping the add button runs the camera permission flow: scan at once if the camera is allowed,
 * show a rationale dialog tagged "cam_req" whose confirmation requests permission, or request
 * directly. A grant that arrives while the activity is not active sets pendingQrStart, which
 * onVisible consumes. showScanner hides the panel, and hideScanner removes the fragment and shows
 * the panel again.
 */
package app.dashboard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.AlertDialogFragment;
import app.scanner.BaseFocusFragment;
import app.scanner.FragmentFactory;
import app.scanner.ScanListener;

import res.StringIds;
import res.LayoutIds;
import res.ViewIds;

public abstract class BaseQrActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AlertDialogFragment.ConfirmListener {

    private View qrContainer;
    private ImageView qrIcon;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Forwards every detected code to onQrScanned and returns true for each one; what that return
     * value means is decided by the scanner fragment.
     */
    private final ScanListener qrResultListener = new ScanListener() {
        @Override
        public boolean onCodeDetected(String code) {
            onQrScanned(code);
            return true;
        }
    };

    private final View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(BaseQrActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showScanner();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(BaseQrActivity.this, Manifest.permission.CAMERA)) {
                // Any earlier rationale dialog is removed in the same transaction that shows the
                // new one, so repeated taps leave a single "cam_req" dialog.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("cam_req");
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (fragment != null) {
                    ft.remove(fragment);
                }
                AlertDialogFragment.newInstance("cam_req",
                        getString(StringIds.cameraPermissionRationale),
                        StringIds.rationalePositiveButton, StringIds.rationaleNegativeButton).show(ft, "cam_req");
            } else {
                // 104 is the request code that onRequestPermissionsResult checks;
                // onDialogConfirmed uses the same value.
                ActivityCompat.requestPermissions(BaseQrActivity.this, new String[]{Manifest.permission.CAMERA}, 104);
            }
        }
    };
    /**
     * Set when permission is granted while the activity is not active; onVisible clears it and
     * opens the scanner once.
     */
    private boolean pendingQrStart = false;

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = getAppTheme();

        // The root view and the panel both get the provisioning background colour.
        int backgroundColor = appTheme.parseColor(appTheme.comissioning.getQrProvisioningStyle().getBackgroundColor());

        findViewById(ViewIds.deviceQrRoot).setBackgroundColor(backgroundColor);
        qrContainer.setBackgroundColor(backgroundColor);

        ExportStyle.ProjectMenuStyle deviceStyle = appTheme.export.getProjectMenuStyle();
        TextStyle nameTextStyle = appTheme.getTextStyle(deviceStyle.getDeviceNameTextStyle());

        // The icon tint comes from the device-name text style, including its alpha.
        int deviceTextColor = appTheme.parseColor(nameTextStyle.getColor(), nameTextStyle.getAlpha());

        qrIcon.setColorFilter(deviceTextColor);

        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(deviceStyle.getDeviceAddTextStyle()));
        ThemedTextView.applyTextStyle(subtitleView, appTheme, appTheme.getTextStyle(deviceStyle.getDeviceAddTextStyle()));
        // The subtitle uses the same text style as the title, dimmed to 60% opacity.
        subtitleView.setAlpha(0.6f);

        invalidateOptionsMenu();
    }

    @Override
    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    protected abstract void onQrScanned(String qrContent);

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // Only the camera rationale dialog is handled; confirmations from dialogs with other tags
        // are ignored.
        if ("cam_req".equals(tag)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 104);
        }
    }

    protected void attachQrListener(BaseFocusFragment qrFragment) {
        qrFragment.addScanListener(qrResultListener);
    }

    protected void hideScanner() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment qrFragment = fragmentManager.findFragmentByTag("qr");
        if (qrFragment != null) {
            fragmentManager.beginTransaction().remove(qrFragment).commit();
        }
        qrContainer.setVisibility(View.VISIBLE);
    }

    protected void showScanner() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("qr");
        // If a "qr" fragment already exists, no second one is created, but the panel is still
        // hidden.
        if (fragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            BaseFocusFragment qrFragment = FragmentFactory.create();
            attachQrListener(qrFragment);
            ft.replace(ViewIds.qrFragmentContainer, qrFragment, "qr");
            ft.commit();
        }
        qrContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        if (pendingQrStart) {
            pendingQrStart = false;

            showScanner();
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        // A devices response closes the scanner and brings the panel back.
        if (response instanceof GetDevicesResponse) {
            hideScanner();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("qr");
        // Back closes a showing scanner first; only when no scanner is present does it finish,
        // reporting no change.
        if (fragment == null) {
            finishWithResult(false);
        } else {
            hideScanner();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityDeviceQr);

        setTitle(StringIds.deviceQrTitle);

        enableBackButton();

        qrContainer = findViewById(ViewIds.deviceQrContainer);

        qrIcon = qrContainer.findViewById(ViewIds.deviceQrIcon);

        titleView = qrContainer.findViewById(ViewIds.deviceQrTitle);
        subtitleView = qrContainer.findViewById(ViewIds.deviceQrSubtitle);

        View addByQrView = qrContainer.findViewById(ViewIds.addByQrButton);
        addByQrView.setOnClickListener(cameraClickListener);

        // Starts with the panel visible and removes any scanner fragment the fragment manager
        // restored.
        hideScanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar up button always finishes with false and skips the scanner check that
        // onBackPressed makes.
        if (itemId == android.R.id.home) {
            finishWithResult(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, or a denial does nothing.
        if (requestCode == 104 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // the scanner can only be shown while the activity is active, otherwise it starts once visible
            if (active) {
                showScanner();
            } else {
                pendingQrStart = true;
            }
        }
    }

    protected abstract void finishWithResult(boolean changed);

}
