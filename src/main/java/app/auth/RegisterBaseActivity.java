/*
 * Base for a sign-up screen with the same field wiring as the login screen. attemptRegister checks
 * the input, stores a User on the application, starts CommunicationService with the REGISTER
 * action and at once calls showMainScreen. A successful RegisterResponse, or one with code 4, is
 * followed by a LoginAction built from the stored credentials. The LoginResponse that follows
 * calls onRegisterSuccess or shows an error, and a LoadProfileResponse goes to onProfileLoaded.
 * registerFailed keeps a failure that was already shown from being reported again by the fallback
 * branch.
 */
package app.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.model.protocol.response.RegisterResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.ids.BaseApplication;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.util.ServerErrors;
import validation.EmailValidator;

public abstract class RegisterBaseActivity extends BaseActivity {

    /**
     * Set when a RegisterResponse carries code 4; if the follow-up login then fails,
     * errorUserExists is shown instead of the server message.
     */
    protected boolean userExists;

    private ThemedButton registerButton;

    private ThemedEditText loginField;
    private ThemedEditText passwordField;

    /**
     * Set when registration or the follow-up login fails, so the fallback branch of handleResponse
     * stays quiet; attemptRegister clears it for each new attempt.
     */
    private boolean registerFailed = false;

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    /**
     * Uses the current theme's login style background for the root layout, so the layout holding
     * rootLayout must already be set.
     */
    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        ScreenStyle loginStyle = appTheme.login;
        View rootView = findViewById(ResourceIds.rootLayout);
        rootView.setBackground(loginStyle.getBackgroundDrawable(appTheme));
    }

    protected abstract void hideProgress();

    protected abstract void showMainScreen();

    protected abstract void showErrorText(String error);

    protected abstract void showErrorResId(int resId);

    protected abstract void onProfileLoaded(LoadProfileResponse loadProfileResponse);

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        enableBackButton();
    }

    /**
     * Relies on setPasswordField having run, since it takes the password field's window token.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        }
    }

    protected abstract void onRegisterSuccess();

    /**
     * Called from the button click or the GO action. Invalid input stops here with the error
     * already shown. Otherwise the User must be stored before the service starts, and
     * showMainScreen is called without waiting for any response.
     */
    protected void attemptRegister() {
        final BaseApplication app = (BaseApplication) getApplication();

        final String login = loginField.getText().toString();
        final String password = passwordField.getText().toString();

        if (!validateInput(login, password)) {
            return;
        }

        registerFailed = false;

        User user = new User(login, password, true, app.settings.getServerUrl());
        app.setUser(user);

        Intent intent = new Intent(this, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.REGISTER");
        startService(intent);

        showMainScreen();
        hideKeyboard();
    }

    @Override
    public void onTransportEvent(int what, int status, int code) {
        // Acts only on status 0 with a code other than 1005. When neither isConnected nor
        // isFirebaseEnabled holds, the no-connection text replaces the looked-up message.
        if (status == 0 && code != 1005) {
            hideProgress();

            BaseApplication app = getZenbefenApp();
            if (app.isConnected() || app.isFirebaseEnabled()) {
                showErrorResId(ServerErrors.getErrorResIdForCode(app, (short) code));
            } else {
                showErrorResId(ResourceIdsPrimary.errorNoConnection);
            }
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        handleResponse(response);
    }

    /**
     * Registration is settled in two steps. The RegisterResponse triggers a login with the stored
     * credentials, and that LoginResponse decides success or failure.
     */
    protected void handleResponse(ServerResponse response) {
        boolean success = response.isSuccess();

        BaseApplication app = (BaseApplication) getApplication();

        if (response instanceof LoginResponse) {
            if (success) {
                onRegisterSuccess();
            } else {
                // On a failed login, the application reloads its user and progress is hidden
                // before the error is chosen.
                app.reloadUser();
                hideProgress();
                registerFailed = true;

                if (userExists) {
                    showErrorResId(ResourceIdsPrimary.errorUserExists);
                } else {
                    showErrorText(ServerErrors.getErrorMessageForResponse(app, response));
                }
            }
        } else if (response instanceof RegisterResponse) {
            if (response.isSuccess()) {
                User user = app.getAppUser();
                // The follow-up login uses the User stored by attemptRegister together with the
                // app subtitle.
                sendAction(new LoginAction(user.login, user.password, app.getAppSubtitle()));
            } else {
                // Code 4 is not reported as an error: userExists is set and a login is tried with
                // the same credentials, so the LoginResponse decides the outcome.
                if (response.getCode() == 4) {
                    userExists = true;

                    User user = app.getAppUser();
                    sendAction(new LoginAction(user.login, user.password, app.getAppSubtitle()));
                } else {
                    // Any other registration failure is final: progress is hidden, the server
                    // message is shown, and the application reloads its user.
                    registerFailed = true;
                    hideProgress();
                    showErrorText(ServerErrors.getErrorMessageForResponse(app, response));
                    app.reloadUser();
                }
            }
        } else if (response instanceof LoadProfileResponse) {
            // The profile is handed to the subclass even on failure, and the error text is shown
            // in that case as well.
            onProfileLoaded((LoadProfileResponse) response);
            if (!response.isSuccess()) {
                showErrorText(ServerErrors.getErrorMessageForResponse(app, response));
            }
        } else if (!response.isSuccess() && !registerFailed) {
            hideProgress();

            if (app.isConnected() || app.isFirebaseEnabled()) {
                showErrorText(ServerErrors.getErrorMessageForResponse(app, response));
            } else {
                showErrorResId(ResourceIdsPrimary.errorNoConnection);
            }
        }
    }

    public void setRegisterButton(ThemedButton registerButton) {
        this.registerButton = registerButton;
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    public void setLoginField(ThemedEditText loginField) {
        this.loginField = loginField;
        this.loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Labels the IME action with the register string and binds GO to attemptRegister; other
     * actions return false for default handling.
     */
    public void setPasswordField(ThemedEditText passwordField) {
        this.passwordField = passwordField;
        this.passwordField.setImeActionLabel(getString(ResourceIdsPrimary.actionRegister), EditorInfo.IME_ACTION_GO);
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Unlike the login screen, only saved state is restored here; no intent extras are read. The
     * fields must already be set by the subclass.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.loginField.setText(savedInstanceState.getString("login"));
            this.passwordField.setText(savedInstanceState.getString("psw"));
        }

        loginField.setSelection(loginField.getText().toString().length());
        passwordField.setSelection(passwordField.getText().toString().length());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("login", loginField.getText().toString());
        outState.putString("psw", passwordField.getText().toString());
    }

    /**
     * Same order as the login screen: connectivity, empty login, invalid email, empty password.
     * Only the first failure is shown.
     */
    protected boolean validateInput(String login, String password) {
        BaseApplication app = (BaseApplication) getApplication();
        if (!app.isConnected() && !app.isFirebaseEnabled()) {
            showErrorResId(ResourceIdsPrimary.errorNoConnection);
            return false;
        } else if (TextUtils.isEmpty(login)) {
            showErrorResId(ResourceIdsPrimary.errorLoginEmpty);
            return false;
        } else if (!EmailValidator.getInstance().isValid(login)) {
            showErrorResId(ResourceIdsPrimary.errorLoginInvalid);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showErrorResId(ResourceIdsPrimary.errorPasswordEmpty);
            return false;
        }

        return true;
    }
}
