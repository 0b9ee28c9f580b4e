/*
 * Runs a password reset as a series of fragments in fragmentContainer: email form, info after
 * sending, QR scanner, error, success and new-password form. A token and email come either from a
 * VIEW link's query parameters or from a scanned QR code. startReset then sets the email as the
 * app user's login and starts the verify request on CommunicationService. onResumeFragments sends
 * that request once both values are known, onPause clears the login and later resumes restore it.
 * onServerResponse ends the flow on a ResetPasswordResponse of type 1, and resetInProgress sends
 * other failures and transport errors to an error fragment.
 */
package app.auth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.base.AlertDialogFragment;
import app.ids.BaseApplication;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.login2.AuthCallbacks;
import app.login2.ErrorFragment;
import app.login2.ResetPasswordEmailFragment;
import app.login2.ResetPasswordFragment;
import app.login2.ResetPasswordInfoFragment;
import app.login2.ResetPasswordSuccessFragment;
import app.login2.ScannerStartFragment;
import app.scanner.BaseFocusFragment;
import app.scanner.CredentialLinkHandler;
import app.scanner.FragmentFactory;
import app.util.ServerErrors;

public abstract class ResetPasswordActivity extends BaseActivity
        implements AuthCallbacks, AlertDialogFragment.ConfirmListener, AlertDialogFragment.CancelListener {

    /**
     * Filled from the link, the scanner or the email form; resumeReset needs both email and token
     * to be non-null.
     */
    private String email;
    private String token;

    /**
     * True from the verify request until its outcome; onTransportEvent and the fallback branch of
     * onServerResponse act only while it is set.
     */
    private boolean resetInProgress = false;
    /**
     * Set once verification has been sent, so that later resumes don't send it again.
     */
    private boolean verificationSent = false;
    /**
     * Records a camera grant that arrived while the activity was not active, so onResumeFragments
     * can start the scan afterwards.
     */
    private boolean permissionPending = false;

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    protected abstract String getQrCodeLabel();

    /**
     * Does anything only when the input method accepts text and some view has focus; it hides the
     * keyboard for that focused view's window.
     */
    private void hideKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && inputManager.isAcceptingText()) {
            View view = getCurrentFocus();
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Setting verificationSent here stops onResumeFragments from sending again. When both
     * isConnected and isFirebaseEnabled are false, the no-connection fragment is shown and neither
     * flag is set, so the next resume tries again.
     */
    private void startReset(final String token, String email) {
        BaseApplication app = getZenbefenApp();
        if (app.isConnected() || app.isFirebaseEnabled()) {
            resetInProgress = true;
            verificationSent = true;
            app.getAppUser().login = email;
            startService(CommunicationService.resetVerifyIntent(this, token));
            showConnectProgress();
        } else {
            showStatusError();
        }
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        // Plain color from the theme's widget body background, unlike the drawable used by the
        // login screens.
        int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        View rootView = findViewById(ResourceIds.rootLayout);
        rootView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void showEmailForm() {
        showEmailInput();
    }

    /**
     * Three outcomes. If the camera is already granted, the scan starts at once. If the platform
     * asks for a rationale, a confirm dialog tagged "cam_req" waits for onDialogConfirmed.
     * Otherwise the permission is requested directly with request code 104, which
     * onRequestPermissionsResult checks.
     */
    @Override
    public void requestCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //show cam permission dlg
                FragmentManager manager = getSupportFragmentManager();
                Fragment prev = manager.findFragmentByTag("cam_pem");

                FragmentTransaction ft = manager.beginTransaction();

                if (prev != null) {
                    ft.remove(prev);
                }

                AlertDialogFragment.newInstance("cam_req", getString(ResourceIdsPrimary.cameraPermissionRationale),
                        ResourceIdsPrimary.dialogConfirm, ResourceIdsPrimary.dialogCancel)
                        .show(ft, "cam_req");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.CAMERA},
                        104);
            }
        } else {
            startQrScan();
        }
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // Confirming the rationale dialog sends the same request, with the same code, as the
        // direct path.
        if ("cam_req".equals(tag)) {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.CAMERA},
                    104);
        }
    }

    @Override
    public void onTransportEvent(int what, int status, int code) {
        // Replaces the content with the connection-failed error; resetInProgress stays set, so
        // later failures are still handled as part of this reset.
        if (resetInProgress && status == 0) {
            removeConnectProgress();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(ResourceIds.fragmentContainer, ErrorFragment.newInstance(ResourceIdsPrimary.errorConnectionFailed)).commit();

            hideKeyboard();
        }
    }

    @Override
    public void onDialogCancelled(String tag) {
        // Returns to the scanner start screen whatever the dialog tag is.
        showScannerStart();
    }

    public void showScannerStart() {
        removeConnectProgress();
        setTitle(ResourceIdsPrimary.resetPasswordTitle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ResourceIds.fragmentContainer, new ScannerStartFragment()).commit();

        hideKeyboard();
    }

    public void showResetError(ServerResponse response) {
        removeConnectProgress();

        BaseApplication app = getZenbefenApp();
        // The error resource is chosen from the response by ServerErrors.
        int resId = ServerErrors.getErrorResIdForResponse(app, response);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ResourceIds.fragmentContainer, ErrorFragment.newInstance(resId)).commit();

        hideKeyboard();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Verification is sent once for a stored token and email; later resumes only restore the
        // login that onPause cleared.
        if (!verificationSent) {
            resumeReset();
        } else {
            getZenbefenApp().getAppUser().login = email;
        }

        // Starts the scan deferred by onRequestPermissionsResult, then clears the flag so it runs
        // only once.
        if (permissionPending) {
            startQrScan();
            permissionPending = false;
        }
    }

    public void showStatusError() {
        removeConnectProgress();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ResourceIds.fragmentContainer, ErrorFragment.newInstance(ResourceIdsPrimary.errorNoConnection)).commit();

        hideKeyboard();
    }

    @Override
    public void onResetCancelled() {
        // Only shows the connection progress and hides the keyboard; no fragment is replaced here.
        showConnectProgress();
        hideKeyboard();
    }

    public void startQrScan() {
        setTitle(ResourceIdsPrimary.forgotPasswordTitle);

        // The scanner is added over the current fragment under back-stack name "qr", so
        // popBackStack in the callback removes only the scanner.
        final BaseFocusFragment fragment = FragmentFactory.create();
        fragment.addScanListener(new CredentialLinkHandler(getBaseContext(), getQrCodeLabel()) {
            @Override
            protected void onCredentials(String t, String e) {
                token = t;
                // Spaces in the scanned email are turned back into '+', as on the link path in
                // onCreate.
                email = e.replace(' ', '+');
                startReset(t, e);
                getSupportFragmentManager().popBackStack();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .add(ResourceIds.fragmentContainer, fragment)
                .addToBackStack("qr")
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                               String permissions[], int[] grantResults) {
        // Only code 104 with a first result of PERMISSION_GRANTED goes on; a denial or an empty
        // result does nothing.
        if (requestCode == 104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (active) {
                    startQrScan();
                } else {
                    // the scan starts once fragments are resumed
                    permissionPending = true;
                }
            }
        }
    }

    @Override
    public void resumeReset() {
        // Does nothing until both token and email are known, for example when the screen was
        // opened without a link.
        if (token != null && email != null) {
            startReset(token, email);
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        // ResetPasswordResponses of other types are ignored and leave the progress as it is. For
        // type 1, success shows the new-password success screen and failure shows the info screen.
        if (response instanceof ResetPasswordResponse) {
            final ResetPasswordResponse resetPasswordResponse = (ResetPasswordResponse) response;
            if (resetPasswordResponse.getType() == 1) {
                removeConnectProgress();

                if (response.isSuccess()) {
                    showResetSuccess();
                } else {
                    showResetFailed();
                }
                resetInProgress = false;
            }
        } else if (!response.isSuccess() && resetInProgress) {
            showResetError(response);
            resetInProgress = false;
        }
    }

    public void showResetSuccess() {
        removeConnectProgress();
        setTitle(ResourceIdsPrimary.newPasswordTitle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Passes the email and token gathered earlier to the success fragment.
        ft.replace(ResourceIds.fragmentContainer, ResetPasswordSuccessFragment.newInstance(email, token)).commit();
    }

    @Override
    public void hideLoading() {
        removeConnectProgress();
    }

    public void showPasswordForm(String password) {
        removeConnectProgress();
        setTitle(ResourceIdsPrimary.resetPasswordTitle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Reached through onPasswordFormRequested with the password that was entered.
        ft.replace(ResourceIds.fragmentContainer, ResetPasswordEmailFragment.newInstance(password)).commit();

        hideKeyboard();
    }

    public void showEmailInput() {
        removeConnectProgress();
        setTitle(ResourceIdsPrimary.forgotPasswordTitle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Prefilled with the current email, which is null when no link, extra or earlier step
        // supplied one.
        ft.replace(ResourceIds.fragmentContainer, ResetPasswordFragment.newInstance(email)).commit();
    }

    public void showResetFailed() {
        removeConnectProgress();
        setTitle(ResourceIdsPrimary.resetLinkTitle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ResourceIds.fragmentContainer, new ResetPasswordInfoFragment()).commit();

        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.resetPasswordScreen);

        enableBackButton();

        final Intent intent = getIntent();
        // A VIEW intent with data stores token and email but shows no fragment yet;
        // onResumeFragments then starts verification. A VIEW intent without data, or any other
        // intent, shows the email form, and the latter is prefilled from the "email" extra.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            //opened via link
            final Uri uri = intent.getData();
            if (uri != null) {
                token = uri.getQueryParameter("token");
                email = uri.getQueryParameter("email");
                if (email != null) {
                    email = email.replace(' ', '+');
                }
            } else {
                showEmailForm();
            }
        } else {
            email = intent.getStringExtra("email");
            showEmailForm();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication app = getZenbefenApp();
        // The login set by startReset is cleared whenever the screen pauses. It is set again on
        // return if the token and email are known.
        app.getAppUser().login = null;
    }

    @Override
    public void onPasswordFormRequested(String password) {
        showPasswordForm(password);
    }

    @Override
    public void showLoading() {
        showConnectProgress();
    }

    /**
     * The reset request was accepted and the link is on its way to this email.
     */
    @Override
    public void showResetInfo(String email) {
        // Remembered so that navigateToLogin and the later screens use this address.
        this.email = email;
        removeConnectProgress();
        setTitle(ResourceIdsPrimary.resetPasswordTitle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.fragmentContainer, new ResetPasswordInfoFragment()).commit();

        hideKeyboard();
    }

    @Override
    public void sendResetEmail(String email) {
        // Sends the reset request and switches to the info screen at once, without waiting for a
        // response.
        startService(CommunicationService.resetStartIntent(this, email));
        showResetInfo(email);
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void navigateToLogin() {
        // Hands the remembered email to onPasswordEntered.
        onPasswordEntered(email);
    }

}
