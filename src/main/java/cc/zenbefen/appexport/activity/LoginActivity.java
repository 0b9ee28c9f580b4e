/*
 * Login screen built on LoginBaseActivity. onCreate inflates the layout, hands the login field,
 * password field and login button to the base class, and wires the forgot-password link and the
 * change-server icon to one click listener. The overridden hooks show progress on the login
 * button, show inline errors in errorText and show load errors as a themed snackbar. The
 * change-server dialog is reachable only when the local_server_support resource is true.
 */
package cc.zenbefen.appexport.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.appexport.cc.zenbefen.appexport.blynkzfbmdfze.R;

import app.auth.LoginBaseActivity;
import app.ui.server.CustomServerFragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;

public final class LoginActivity extends LoginBaseActivity {

    /**
     * The listener dispatches on view id, so one instance serves both the forgot-password link and
     * the change-server icon. Clicks from any other id are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.btn_forgot) {
                openResetPassword();
            } else if (i == R.id.change_server) {
                showCustomServerDialog();
            }
        }
    };
    private TextView errorText;
    private TextView forgotPasswordLink;
    private ThemedButton loginButton;
    private View topLayout;
    private ImageView changeServerIcon;

    @Override
    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        LoginStyle loginStyle = theme.login;

        TextStyle forgotPasswordLinkTextStyle = theme.getTextStyle(loginStyle.forgotPasswordLinkTextStyle);
        ThemedTextView.applyTextStyle(forgotPasswordLink, theme, forgotPasswordLinkTextStyle);

        // The icon is tinted dark on a light theme and light on a dark one. SRC_IN keeps the
        // icon's shape and replaces only its color.
        changeServerIcon.setColorFilter(theme.isLight() ? theme.getDarkColor() : theme.getLightColor(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onLoginSuccess() {
        // A successful login clears any earlier error and removes its space from the layout.
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    @Override
    protected void hideProgress() {
        loginButton.setText(R.string.action_login);
        loginButton.setEnabled(true);
    }

    @Override
    protected void showProgress() {
        loginButton.setText(R.string.prompt_connecting);
        // The button is disabled while connecting so that it cannot be pressed again, and
        // hideProgress restores its label and enables it.
        loginButton.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        setTitle(R.string.action_login);

        topLayout = findViewById(R.id.layout_top);

        ThemedEditText loginEditText = (ThemedEditText) findViewById(R.id.edit_login);
        setLoginField(loginEditText);
        ThemedEditText pswField = (ThemedEditText) findViewById(R.id.edit_psw);
        setPasswordField(pswField);

        loginButton = (ThemedButton) findViewById(R.id.login_button);
        setLoginButton(loginButton);
        errorText = (TextView) findViewById(R.id.txt_error);
        // The error line starts hidden and becomes visible only through showErrorResId or
        // showErrorText.
        errorText.setVisibility(View.GONE);

        forgotPasswordLink = (TextView) findViewById(R.id.btn_forgot);
        forgotPasswordLink.setOnClickListener(clickListener);
        forgotPasswordLink.setOnClickListener(clickListener);

        changeServerIcon = (ImageView) findViewById(R.id.change_server);

        Resources res = getResources();
        // When custom servers are not supported, the icon is hidden and never gets the listener,
        // which matches App.onCreate pinning the bundled server.
        if (res.getBoolean(R.bool.local_server_support)) {
            changeServerIcon.setOnClickListener(clickListener);
        } else {
            changeServerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showErrorResId(int resId) {
        errorText.setText(resId);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrorText(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoadError(String error) {
        // Duration 0 is Snackbar.LENGTH_LONG, and the snackbar is anchored to the top layout.
        Snackbar snackbar = Snackbar.make(topLayout, error, 0);
        PickerDialogs.styleSnackbar(snackbar);
        snackbar.show();
    }

    public void showCustomServerDialog() {
        FragmentManager fm = getSupportFragmentManager();

        // Any dialog already shown under the "custom_server" tag is removed in the same
        // transaction that shows the new one, so only one copy is on screen. show() commits that
        // transaction.
        Fragment oldFragment = fm.findFragmentByTag("custom_server");
        FragmentTransaction ft = fm.beginTransaction();

        if (oldFragment != null) {
            ft.remove(oldFragment);
        }

        CustomServerFragment fragment = new CustomServerFragment();
        fragment.show(ft, "custom_server");
    }


    public void openResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        String currentEmail = getLoginField().getText().toString();
        // The typed login is forwarded as "email" only if it passes the validator; otherwise the
        // reset screen opens without a prefilled address.
        if (validation.EmailValidator.getInstance().isValid(currentEmail)) {
            intent.putExtra("email", currentEmail);
        }
        startActivity(intent);
    }

}
