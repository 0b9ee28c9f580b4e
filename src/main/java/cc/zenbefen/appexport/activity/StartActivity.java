/*
 * Landing screen offering login or sign-up, with a long press on the logo that sends the log file.
 * Boolean resources decide whether the product and company names show, and applyTheme then styles
 * the background, status bar and those two texts. Leaving with Back turns off sync and stops the
 * communication service.
 */
package cc.zenbefen.appexport.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.zenbefen.appexport.cc.zenbefen.appexport.exported.R;

import app.auth.ThemedActivity;
import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import app.util.ImageUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

public final class StartActivity extends ThemedActivity {

    private TextView productNameText;
    private TextView companyNameText;

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void openRegisterScreen() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * One listener serves both buttons, dispatching on view id. Other ids are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.login_button) {
                openLoginScreen();
            } else if (i == R.id.signup_button) {
                openRegisterScreen();
            }
        }
    };


    /**
     * A theme without its own start style uses its login style for background and status bar. Text
     * styles always come from the login style. Both text view fields must be set first, which is
     * why onCreate calls this last.
     */
    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        LoginStyle loginStyle = appTheme.login;
        ScreenStyle screenStyle = appTheme.start;
        if (screenStyle == null) {
            screenStyle = loginStyle;
        }

        View topLayout = findViewById(R.id.layout_top);
        topLayout.setBackground(screenStyle.getBackgroundDrawable(appTheme));
        setStatusBarStyle(screenStyle.getBackgroundColor(appTheme), !appTheme.isLight());

        ThemedTextView.applyTextStyle(companyNameText, appTheme, appTheme.getTextStyle(loginStyle.companyNameTextStyle));
        ThemedTextView.applyTextStyle(productNameText, appTheme, appTheme.getTextStyle(loginStyle.projectNameTextStyle));
    }

    /**
     * The translucent flag is cleared and system bar backgrounds are enabled so the status bar
     * color set next is drawn; that color is the darkened background. From API 23, darker=true
     * clears all UI flags, giving light icons, and false requests dark icons. applyTheme passes
     * !isLight, so dark themes get light icons.
     */
    protected void setStatusBarStyle(int color, boolean darker) {
        int androidApi = Build.VERSION.SDK_INT;
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ImageUtils.darkenColor(color));

        if (androidApi >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            if (darker) {
                decor.setSystemUiVisibility(0);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Disables sync and stops the communication service before the normal Back handling finishes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        BaseApplication app = (BaseApplication)getApplication();
        app.setSyncEnabled(false);
        stopService(new Intent(this, CommunicationService.class));

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_start);

        findViewById(R.id.login_button).setOnClickListener(clickListener);
        findViewById(R.id.signup_button).setOnClickListener(clickListener);

        findViewById(R.id.logo_product).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ZenbefenLog.sendLogFile(v.getContext());
                // Returning true consumes the long press so no normal click follows.
                return true;
            }
        });

        // Show/hide product name
        productNameText = (TextView) findViewById(R.id.text_product);
        Resources resources = getResources();
        boolean showProductText = resources.getBoolean(R.bool.start_show_product_name);
        if (showProductText) {
            productNameText.setText(getString(R.string.product_name));
        } else {
            productNameText.setVisibility(View.GONE);
        }

        // Show/hide company name
        companyNameText = (TextView) findViewById(R.id.text_company);
        boolean showCompanyText = resources.getBoolean(R.bool.start_show_company_name);
        if (showCompanyText) {
            companyNameText.setText(getString(R.string.company_name));
        } else {
            companyNameText.setVisibility(View.GONE);
        }

        applyTheme();
    }

}
