/*
 * Settings screen showing which server the current user is on. onCreate fills the server line from
 * the user's server and the lowercased app id. applyThemeOnCreate styles that line with the
 * theme's device description text style.
 */
package cc.zenbefen.appexport.activity;

import android.os.Bundle;
import android.widget.TextView;

import cc.zenbefen.appexport.cc.zenbefen.appexport.blynkzfbmdfze.R;

import app.auth.SettingsBaseActivity;
import app.ids.BaseApplication;
import app.util.ServerHosts;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.Locale;

public final class AboutActivity extends SettingsBaseActivity {

    private TextView serverView;

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        ThemesManager manager = ThemesManager.getInstance();
        AppTheme theme = manager.getCurrentTheme();

        TextStyle serverTextStyle = theme.getTextStyle(theme.devices.getDescriptionTextStyle());

        // serverView is assigned only after super.onCreate returns, so styling is skipped whenever
        // this runs before that point.
        if (serverView != null) {
            ThemedTextView.applyTextStyle(serverView, theme, serverTextStyle);
        }
    }

    @Override
    protected TextView[] getDeviceTextViews() {
        // An empty array means no device text views take part in theming on this screen.
        return new TextView[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication application = (BaseApplication) getApplication();
        User user = application.getAppUser();

        serverView = (TextView) findViewById(R.id.server);
        // Locale.ENGLISH makes the lowercasing independent of the device locale, so for example a
        // Turkish locale cannot alter the letter i.
        serverView.setText(getString(R.string.format_server, ServerHosts.formatServerName(user.server, getString(R.string.zenbefen_app_id).toLowerCase(Locale.ENGLISH))));
    }

}
