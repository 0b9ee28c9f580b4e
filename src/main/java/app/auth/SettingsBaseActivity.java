/*
 * Base for a settings screen whose layout comes from the subclass. onCreate looks up the title,
 * version, login, support, log-removal and acknowledgements views, any of which may be missing. It
 * fills in the version and login texts and wires the clicks. Support sends the log file, log
 * removal asks for confirmation before clearing logs, and acknowledgements opens its own activity.
 * applyThemeOnCreate styles these views, plus the subclass's device text views, from the current
 * theme's export menu style.
 */
package app.auth;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.activity.AcknowledgementsActivity;
import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.AlertDialogFragment;
import app.ids.AnimRes;
import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import app.ids.Drawables;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

public abstract class SettingsBaseActivity extends BaseActivity implements AlertDialogFragment.ConfirmListener {

    private TextView titleView;
    private TextView versionView;
    private TextView loginView;
    private TextView supportView;
    private TextView logsRemovalView;
    private TextView acknowledgementsView;

    @Override
    protected boolean shouldUseService() {
        return true;
    }

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    /**
     * mutate gives this icon its own drawable state, so the color filter does not tint other users
     * of the same resource. The icon goes on the end side, and a null drawable leaves the view
     * unchanged.
     */
    private void applyTintedIcon(TextView textView, int color) {
        Drawable icon = ContextCompat.getDrawable(this, Drawables.tintIcon);
        if (icon != null) {
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
        }
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        View rootView = findViewById(ResourceIds.rootLayout);
        final ExportStyle.ProjectMenuStyle menu = appTheme.export.getProjectMenuStyle();
        rootView.setBackgroundColor(appTheme.parseColor(menu.getBackgroundColor()));

        // One text style drives the title, the menu rows and their icon tint, taken from the
        // menu's device-add text style.
        final TextStyle textStyle = appTheme.getTextStyle(menu.getDeviceAddTextStyle());

        if (titleView != null) {
            ThemedTextView.applyTextStyle(titleView, appTheme, textStyle);
            // The title keeps the style's font but is forced to 32sp and the theme's primary
            // color.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            titleView.setTextColor(appTheme.getPrimaryColor());
        }

        int fontColor = appTheme.parseColor(textStyle);

        if (acknowledgementsView != null) {
            ThemedTextView.applyTextStyle(acknowledgementsView, appTheme, textStyle);
            applyTintedIcon(acknowledgementsView, fontColor);
        }

        if (supportView != null) {
            ThemedTextView.applyTextStyle(supportView, appTheme, textStyle);
            applyTintedIcon(supportView, fontColor);
        }

        if (logsRemovalView != null) {
            ThemedTextView.applyTextStyle(logsRemovalView, appTheme, textStyle);
            applyTintedIcon(logsRemovalView, fontColor);
        }

        // getDeviceTextViews must return a non-null array; each entry is styled and tinted like
        // the built-in rows.
        TextView[] deviceTextViews = getDeviceTextViews();
        for (TextView textView : deviceTextViews) {
            ThemedTextView.applyTextStyle(textView, appTheme, textStyle);
            applyTintedIcon(textView, fontColor);
        }

        // The login and version lines use the devices description style instead of the menu style.
        final TextStyle descriptionTS = appTheme.getTextStyle(appTheme.devices.getDescriptionTextStyle());
        ThemedTextView.applyTextStyle(loginView, appTheme, descriptionTS);
        ThemedTextView.applyTextStyle(versionView, appTheme, descriptionTS);
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // Only the "logs_removal" tag clears the logs; any other tag is ignored.
        if ("logs_removal".equals(tag)) {
            ZenbefenLog.clearLogs(this);
        }
    }

    protected void showLogsRemovalDialog() {
        // The tag here must match the one checked in onDialogConfirmed.
        AlertDialogFragment.newInstance("logs_removal")
                .show(getSupportFragmentManager(), "logs_removal");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Set after super so the back transition applies to the closing screen.
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the view lookups below, which search this layout.
        setContentView(getLayoutId());

        setTitle(ResourceIdsPrimary.settingsTitle);
        enableBackButton();

        BaseApplication app = (BaseApplication) getApplication();
        //handle data and layout
        User user = app.getAppUser();

        titleView = (TextView) findViewById(ResourceIds.titleText);
        versionView = (TextView) findViewById(ResourceIds.versionText);
        if (versionView != null) {
            final String appVersion = app.getAppVersion();
            // The version line is the app version followed by a fixed string in parentheses,
            // placed into versionFormat.
            versionView.setText(getString(ResourceIdsPrimary.versionFormat, String.format("%s (%s)", appVersion, "13.02.2024 12:32:17")));
        }

        loginView = ((TextView) findViewById(ResourceIds.loginText));
        if (loginView != null) {
            // Shows the current application user's login through loginFormat.
            loginView.setText(getString(ResourceIdsPrimary.loginFormat, user.login));
        }

        supportView = (TextView) findViewById(ResourceIds.supportText);
        if (supportView != null) {
            supportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZenbefenLog.sendLogFile(v.getContext());
                }
            });
        }

        logsRemovalView = (TextView) findViewById(ResourceIds.removeLogsText);
        if (logsRemovalView != null) {
            logsRemovalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogsRemovalDialog();
                }
            });
        }

        acknowledgementsView = ((TextView) findViewById(ResourceIds.acknowledgementsText));
        if (acknowledgementsView != null) {
            acknowledgementsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), AcknowledgementsActivity.class);
                    startActivity(intent);
                    // The forward transition is set right after starting the acknowledgements
                    // activity so it applies to that switch.
                    overridePendingTransition(AnimRes.forwardEnter, AnimRes.forwardExit);
                }
            });
        }

    }

    protected abstract int getLayoutId();

    /**
     * Extra rows from the subclass that applyThemeOnCreate styles like the built-in menu items.
     */
    protected abstract TextView[] getDeviceTextViews();
}
