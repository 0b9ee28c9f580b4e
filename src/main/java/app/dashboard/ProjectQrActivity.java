/*
 * Lets a user scan tokens into the project given by projectId and shows how many of its devices
 * are ready. A decoded code is kept in scannedToken and sent as an AssignTokenAction. A reply with
 * code 200 triggers GetDevicesAction, and the devices response closes the scanner and rebuilds the
 * panel from UserProfile.INSTANCE. updateProjectState picks the panel state from the devices'
 * tokens and sets hasTokenDevices, which the finish paths report. Camera permission handling uses
 * the rationale dialog "cam_req", request code 104 and pendingQrStart.
 */
package app.dashboard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.AssignTokenAction;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;

import app.base.AlertDialogFragment;
import app.scanner.BaseFocusFragment;
import app.scanner.FragmentFactory;
import app.scanner.ScanListener;
import app.util.OSUtil;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

/**
 * QR Activity that requests project devices once the QR code read
 */
public abstract class ProjectQrActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AlertDialogFragment.ConfirmListener {

    /**
     * Read under "projectId" from saved state or intent extras, falling back to -1 when that key
     * is missing, and stays 0 when there is no bundle at all; onSaveInstanceState writes it back.
     */
    private int projectId;

    private View qrContainer;
    private ImageView qrIcon;
    private TextView titleView;
    private ThemedButton addDeviceButton;
    private TextView hintView;

    /**
     * The last code the scanner delivered; the failure branch of onServerResponse attaches the
     * error message to it.
     */
    private String scannedToken;
    /**
     * Only ever set to true, by updateProjectState once any device has a token, and passed to
     * finishWithResult on every exit.
     */
    private boolean hasTokenDevices;
    /**
     * The scanner this activity listens to; showScanner compares it with the fragment found by tag
     * to avoid attaching the listener twice, and assignment errors are posted to it.
     */
    private BaseFocusFragment qrFragment;

    /**
     * Stays white until applyThemeOnCreate reads the theme's primary colour.
     */
    private int primaryColor = Color.WHITE;

    private final View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(hasTokenDevices);
        }
    };

    private final ScanListener qrResultListener = new ScanListener() {
        @Override
        public boolean onCodeDetected(String code) {
            scannedToken = code;

            sendAction(new AssignTokenAction(getProjectId(), code));
            // Returns true for each code; the assignment result arrives later through
            // onServerResponse.
            return true;
        }
    };

    private final View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(ProjectQrActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showScanner();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(ProjectQrActivity.this, Manifest.permission.CAMERA)) {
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
                ActivityCompat.requestPermissions(ProjectQrActivity.this, new String[]{Manifest.permission.CAMERA}, 104);
            }
        }
    };
    private boolean pendingQrStart = false;

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = getAppTheme();
        ProvisioningStyle provisioningStyle = appTheme.provisioning;

        primaryColor = appTheme.getPrimaryColor();

        // PRIMARY STYLE
        View qrImageViewParent = (View) qrIcon.getParent();
        // mutate() gives this drawable its own state, so the alpha of 120 out of 255 does not
        // change other uses of the same resource.
        Drawable back = ContextCompat.getDrawable(this, DrawableIds.qrIconBackground).mutate();
        back.setAlpha(120);
        qrImageViewParent.setBackground(back);

        qrIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);

        // BACKGROUND STYLE
        qrContainer.setBackground(provisioningStyle.getBackgroundDrawable(appTheme));

        TextStyle textStyle = appTheme.getTextStyle(provisioningStyle.getTitleTextStyle());
        ThemedTextView.applyTextStyle(titleView, appTheme, textStyle);

        // ADD BUTTON STYLE
        textStyle = appTheme.getTextStyle(provisioningStyle.getAddDeviceButtonTextStyle());

        int addButtonTextColor = appTheme.parseColor(textStyle);
        // The icon is sized to the button text size, which OSUtil.dpToPxInt converts from dp to
        // pixels, so it matches the text height.
        int pxSize = OSUtil.dpToPxInt(textStyle.getSize(), this);
        Drawable drawable = ContextCompat.getDrawable(this, DrawableIds.qrCodeIcon).mutate();
        drawable.setBounds(0, 0, pxSize, pxSize);
        drawable.setColorFilter(addButtonTextColor, PorterDuff.Mode.SRC_IN);
        // The two leading spaces are placeholders: the ImageSpan draws the icon over the first
        // character, and the second stays as a gap before the hint text.
        SpannableStringBuilder ssb = new SpannableStringBuilder("  " + getString(StringIds.addAnotherDeviceHint));
        ImageSpan is = new ImageSpan(drawable);
        ssb.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(ssb);

        ThemedTextView.applyTextStyle(hintView, appTheme, textStyle);

        invalidateOptionsMenu();
    }

    @Override
    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    /**
     * Exposed so subclasses can read the project; the scan listener also uses it to build
     * AssignTokenAction.
     */
    protected int getProjectId() {
        return projectId;
    }

    protected abstract void finishWithResult(boolean changed);

    @Override
    public void onDialogConfirmed(String tag) {
        if ("cam_req".equals(tag)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 104);
        }
    }

    protected void attachQrListener(BaseFocusFragment qrFragment) {
        qrFragment.addScanListener(qrResultListener);
    }

    /**
     * Leaving the scanner this way always rebuilds the panel from current project data, so its
     * state reflects any tokens just assigned.
     */
    protected void hideScannerAndUpdate() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment qrFragment = fragmentManager.findFragmentByTag("qr");
        if (qrFragment != null) {
            fragmentManager.beginTransaction().remove(qrFragment).commit();
        }

        qrContainer.setVisibility(View.VISIBLE);

        updateProjectState();
    }

    private void showScanner() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag("qr");
        if (existing == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            qrFragment = FragmentFactory.create();
            attachQrListener(qrFragment);
            ft.replace(ViewIds.qrFragmentContainer, qrFragment, "qr");
            ft.commit();
        } else if (existing != qrFragment) {
            qrFragment = (BaseFocusFragment) existing;
            attachQrListener(qrFragment);
        }
        qrContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * No-token state: the title asks to add a device, the hint is hidden, and both the button and
     * the icon open the camera flow.
     */
    private void showAddDeviceState() {
        titleView.setText(StringIds.addDeviceTitle);

        hintView.setVisibility(View.GONE);

        addDeviceButton.setText(StringIds.scanQrButton);
        addDeviceButton.setOnClickListener(cameraClickListener);

        qrIcon.setImageResource(DrawableIds.qrCodeIcon);
        qrIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        qrIcon.setOnClickListener(cameraClickListener);
    }

    private void updateProjectState() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // A missing project or one with no devices is shown the same way as one where no device
        // has a token.
        if (project == null || project.getDevices().isEmpty()) {
            showAddDeviceState();
            return;
        }

        // Example: with three devices of which two have tokens, allTokens ends false and
        // hasTokenDevices true, which selects the partial state with the hint visible.
        boolean allTokens = true;
        for (Device device : project.getDevices()) {
            if (TextUtils.isEmpty(device.getToken())) {
                allTokens = false;
            } else {
                hasTokenDevices = true;
            }
        }

        if (allTokens) {
            // Uses the singular title for exactly one device and the plural otherwise.
            titleView.setText(project.getDevices().size() == 1 ? StringIds.deviceReadyTitle : StringIds.devicesReadyTitle);

            hintView.setVisibility(View.GONE);

            addDeviceButton.setText(StringIds.doneButton);
            addDeviceButton.setOnClickListener(finishClickListener);

            qrIcon.setImageResource(DrawableIds.doneIcon);
            qrIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            // Clearing the listener removes the camera action that showAddDeviceState may have
            // set, so the done icon does nothing when tapped.
            qrIcon.setOnClickListener(null);
        } else if (hasTokenDevices) {
            // Partial state: some devices have tokens but not all; the button finishes, while the
            // visible hint still opens the camera because onCreate gave it cameraClickListener.
            titleView.setText(StringIds.deviceReadyTitle);

            hintView.setVisibility(View.VISIBLE);

            addDeviceButton.setText(StringIds.doneButton);
            addDeviceButton.setOnClickListener(finishClickListener);

            qrIcon.setImageResource(DrawableIds.doneIcon);
            qrIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            qrIcon.setOnClickListener(null);
        } else {
            showAddDeviceState();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        if (pendingQrStart) {
            pendingQrStart = false;

            showScanner();
        }
    }

    public void requestDevices() {
        // The reply arrives through onServerResponse, where a GetDevicesResponse closes the
        // scanner and refreshes the panel.
        sendAction(new GetDevicesAction(projectId));
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        // 39: response to the token assignment sent after a scan
        if (response.getActionId() == 39) {
            // On 200 the device list is fetched again. Any other code leaves the scanner open and
            // shows the error both on the scanned code inside the scanner and in a long snackbar.
            if (response.getCode() == 200) {
                requestDevices();
            } else {
                qrFragment.putMessage(scannedToken, getString(StringIds.tokenAssignError));
                Snackbar.make(findViewById(ViewIds.qrFragmentContainer), StringIds.tokenAssignError, Snackbar.LENGTH_LONG).show();
            }
        } else if (response instanceof GetDevicesResponse) {
            hideScannerAndUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("qr");
        if (fragment == null) {
            finishWithResult(hasTokenDevices);
        } else if ("cc.zenbefen.export.SHOW_QR_SCAN".equals(getIntent().getAction())) {
            finishWithResult(hasTokenDevices);
        } else {
            hideScannerAndUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityProjectQr);

        setTitle(StringIds.projectQrTitle);

        enableBackButton();

        qrContainer = findViewById(ViewIds.projectQrContainer);

        qrIcon = findViewById(ViewIds.projectQrIcon);

        titleView = qrContainer.findViewById(ViewIds.projectQrTitle);

        addDeviceButton = qrContainer.findViewById(ViewIds.addDeviceButton);
        addDeviceButton.setOnClickListener(cameraClickListener);

        hintView = qrContainer.findViewById(ViewIds.addDeviceHint);
        hintView.setOnClickListener(cameraClickListener);

        // Saved state wins over intent extras, so after recreation projectId comes from
        // onSaveInstanceState, and on first launch it comes from the intent.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId", -1);
        }

        // A SHOW_QR_SCAN launch without camera permission shows the panel and does not ask for
        // permission.
        if ("cc.zenbefen.export.SHOW_QR_SCAN".equals(getIntent().getAction())) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showScanner();
            } else {
                hideScannerAndUpdate();
            }
        } else {
            hideScannerAndUpdate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // The up button finishes with hasTokenDevices even while the scanner is open.
            finishWithResult(hasTokenDevices);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request leaves the screen unchanged; a grant starts scanning now,
        // or on the next onVisible if the activity is not active.
        if (requestCode == 104 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (active) {
                showScanner();
            } else {
                pendingQrStart = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key onCreate reads first, so a recreated activity keeps its
        // project.
        outState.putInt("projectId", projectId);
    }

}
