/*
 * Base for a sign-in screen whose subclasses pass in the login field, password field and button
 * through the setters and supply the progress and error display. attemptLogin checks the input,
 * stores a new User on the application and starts CommunicationService with the LOGIN action.
 * Results come back through onServerResponse and onTransportEvent. A successful LoginResponse
 * calls onLoginSuccess, and a LoadProfileResponse opens the main screen. The loginInProgress and
 * loginFailed flags decide whether other failed responses are still reported as login errors.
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
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.ids.AnimRes;
import app.ids.BaseApplication;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.util.ServerErrors;
import validation.EmailValidator;

public abstract class LoginBaseActivity extends BaseActivity {

    /**
     * Resource ids accepted from the launching intent's "message" extra; onPostCreate shows such
     * an id only when isKnownErrorCode finds it here, so any other int passed in is ignored.
     */
    private static final int[] knownErrorCodes = new int[] {
            ResourceIdsPrimary.errorNoConnection,
            ResourceIdsPrimary.loginErrorNotice,
            ResourceIdsPrimary.loginErrorWarning,
            ResourceIdsPrimary.loginErrorAlert,
            ResourceIdsPrimary.errorUserExists
    };

    private Button loginButton;

    private ThemedEditText loginField;
    private ThemedEditText passwordField;

    /**
     * True from the start of a LOGIN request until a LoadProfileResponse arrives or the fallback
     * branch of handleResponse reports another failure; that fallback branch acts only while this
     * is set.
     */
    private boolean loginInProgress = false;
    /**
     * Set when a LoginResponse reports failure, so later failed responses of other types are not
     * shown as a second error; attemptLogin clears it at the start of each attempt.
     */
    private boolean loginFailed = false;

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    /**
     * Uses the background drawable of the current theme's login style on the root layout, so the
     * layout holding rootLayout must already be set.
     */
    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        ScreenStyle loginStyle = appTheme.login;
        View rootView = findViewById(ResourceIds.rootLayout);
        rootView.setBackground(loginStyle.getBackgroundDrawable(appTheme));
    }

    public ThemedEditText getLoginField() {
        return loginField;
    }

    protected abstract void showProgress();

    protected abstract void hideProgress();

    protected abstract void showErrorText(String error);

    protected abstract void showErrorResId(int resId);

    protected abstract void showLoadError(String error);

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        enableBackButton();
    }

    /**
     * Uses the password field's window token, so setPasswordField must have run; a null system
     * service leaves the keyboard as it is.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        }
    }

    protected abstract void onLoginSuccess();

    /**
     * Reached from the button click or from the GO action on the password field. When validation
     * fails, validateInput has already shown the error and nothing is sent. Otherwise the User,
     * built from the entered text and the configured server URL, is set on the application before
     * the service is started.
     */
    protected void attemptLogin() {
        final BaseApplication app = (BaseApplication) getApplication();

        final String login = loginField.getText().toString();
        final String password = passwordField.getText().toString();

        if (!validateInput(login, password)) {
            return;
        }

        // Cleared so that a failure from an earlier attempt does not suppress error reporting for
        // this one.
        loginFailed = false;

        User user = new User(login, password, true, app.settings.getServerUrl());
        app.setUser(user);

        loginInProgress = true;
        Intent intent = new Intent(this, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.LOGIN");
        startService(intent);

        showProgress();
        hideKeyboard();
    }

    /**
     * Resets navigation, starts the application's main intent and finishes this screen; the
     * transition override follows finish so it applies to this switch.
     */
    protected void openMainScreen() {
        //Starting main activity.
        BaseApplication app = getZenbefenApp();
        app.resetNavigation();

        Intent intent = app.createMainIntent();
        startActivity(intent);
        finish();

        overridePendingTransition(AnimRes.forwardEnter, AnimRes.forwardExit);
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        handleResponse(response);
    }

    /**
     * Linear search: true only when resId equals one of the knownErrorCodes entries.
     */
    static boolean isKnownErrorCode(int resId) {
        for (int knownErrorCode : knownErrorCodes) {
            if (knownErrorCode == resId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only on status 0 with a code other than 1005. The code is narrowed to short for the
     * lookup. When neither isConnected nor isFirebaseEnabled holds, the no-connection text is
     * shown instead.
     */
    @Override
    public void onTransportEvent(int what, int status, int code) {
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

    /**
     * A failed LoginResponse reloads the application's user and sets loginFailed before reporting.
     * A LoadProfileResponse opens the main screen even when it failed, adds the load error in that
     * case, and ends the attempt. Any other failed response is reported only while an attempt runs
     * and no login failure was already shown.
     */
    protected void handleResponse(ServerResponse response) {
        boolean success = response.isSuccess();

        BaseApplication app = (BaseApplication) getApplication();

        if (response instanceof LoginResponse) {
            if (success) {
                onLoginSuccess();
            } else {
                app.reloadUser();
                loginFailed = true;

                handleLoginError(response, app);
            }
        } else if (response instanceof LoadProfileResponse) {
            openMainScreen();
            if (!response.isSuccess()) {
                showLoadError(ServerErrors.getErrorMessageForResponse(app, response));
            }
            loginInProgress = false;
        } else if (!response.isSuccess() && !loginFailed && loginInProgress) {
            handleLoginError(response, app);
            loginInProgress = false;
        }
    }

    /**
     * Hides progress, then shows the server message for the response, or the no-connection text
     * when neither isConnected nor isFirebaseEnabled holds.
     */
    private void handleLoginError(ServerResponse response, BaseApplication app) {
        hideProgress();

        if (app.isConnected() || app.isFirebaseEnabled()) {
            showErrorText(ServerErrors.getErrorMessageForResponse(app, response));
        } else {
            showErrorResId(ResourceIdsPrimary.errorNoConnection);
        }
    }

    public void setLoginButton(Button loginButton) {
        this.loginButton = loginButton;
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    public void setLoginField(ThemedEditText loginField) {
        this.loginField = loginField;
        this.loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Binds the GO action to attemptLogin; other actions return false so the editor's default
     * handling still runs.
     */
    public void setPasswordField(ThemedEditText passwordField) {
        this.passwordField = passwordField;
        this.passwordField.setImeActionLabel(getString(ResourceIdsPrimary.actionLogin), EditorInfo.IME_ACTION_GO);
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs after onCreate, so subclasses must have called the field setters by then.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Restoring login activity state
        final Intent intent = getIntent();
        final int resId = intent.getIntExtra("message", -1);
        if (resId != -1) {
            if (isKnownErrorCode(resId)) {
                showErrorResId(resId);
            }
        }

        final BaseApplication app = (BaseApplication) getApplication();

        // After recreation the saved login and password are put back. On a fresh start only the
        // login is filled, from the "login" extra or else from the application's current user.
        if (savedInstanceState != null) {
            this.loginField.setText(savedInstanceState.getString("login"));
            this.passwordField.setText(savedInstanceState.getString("psw"));
        } else {
            String login = intent.getStringExtra("login");
            if (login == null) {
                User user = app.getAppUser();
                login = user.login;
            }

            this.loginField.setText(login);
        }

        // Places the cursor at the end of each field's text.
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
     * Checks in a fixed order and shows only the first failure: connectivity, empty login, login
     * rejected by EmailValidator, empty password. For example, an empty login while offline
     * reports only the no-connection error.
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
