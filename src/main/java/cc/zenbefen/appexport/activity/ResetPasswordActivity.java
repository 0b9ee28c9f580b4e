/*
 * Reset-password screen using the current theme; after a password is entered it goes back to the
 * start screen or, when an email is known, to the login screen prefilled with it.
 */
package cc.zenbefen.appexport.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;

import cc.zenbefen.appexport.cc.zenbefen.appexport.exported.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public final class ResetPasswordActivity extends app.auth.ResetPasswordActivity {

    @Override
    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    /**
     * A null email only opens the start screen. Otherwise a two-screen stack is built, start then
     * login with the email in the "login" extra, so Back from login lands on start. Either way
     * this screen finishes.
     */
    @Override
    public void onPasswordEntered(String email) {
        if (email == null) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login", email);

            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(new Intent(this, StartActivity.class))
                    .addNextIntent(intent)
                    .startActivities();
        }
        finish();
    }

    /**
     * Shows the server_host string as the QR code label.
     */
    @Override
    protected String getQrCodeLabel() {
        return getString(R.string.server_host);
    }
}
