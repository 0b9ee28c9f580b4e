/*
 * Shows a web page inside the app, or hands the URL to an outside app when the device has no
 * WebView. The static launchers pack the URL, title, theme name and color (and, for link buttons,
 * the navigation bar and browser-button flags) into Intent extras, which onCreate reads back. When
 * a theme name arrives, its color overrides the current theme for the toolbar, status bar,
 * navigation bar and progress indicator. The back and forward buttons follow the WebView's history
 * after each finished page, and the back key walks that history before leaving the screen.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.widget.OffsetImageButton;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.util.OSUtil;

public class WebViewActivity extends BaseActivity {

    /**
     * Does nothing when the link has no URL. Otherwise it passes the link's label, its
     * navigation-bar and browser flags, and the theme's name and primary color as extras.
     */
    public static void openLinkButton(Context context, LinkButton linkButton, AppTheme themeToApply) {
        String loadingUrl = linkButton.getUrl();
        if (TextUtils.isEmpty(loadingUrl)) {
            return;
        }
        // true when no WebView is available to show the page in
        boolean shouldOpenBrowser = !OSUtil.hasWebView(context);

        if (!shouldOpenBrowser) {
            Intent webViewIntent = new Intent(context, WebViewActivity.class);
            webViewIntent.putExtra("title", linkButton.getLabel());
            webViewIntent.putExtra("url", loadingUrl);
            webViewIntent.putExtra("navigationBar", linkButton.isShowNavigationBar());
            webViewIntent.putExtra("openInBrowser", linkButton.isAllowInBrowser());
            webViewIntent.putExtra("theme", themeToApply.getName());
            webViewIntent.putExtra("color", themeToApply.getPrimaryColor());
            // The flags are added only on API 24 (N) and up, so on older devices the activity
            // opens in the caller's task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
            context.startActivity(webViewIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadingUrl));
            // resolveActivity is null when no installed app handles the VIEW intent. A long toast
            // is shown then, since startActivity would throw ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                }
                context.startActivity(intent);
            } else {
                Toast.makeText(context, ResourceIds.noAppToOpenLink, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the theme's header background as the color, not the primary color that openLinkButton
     * sends.
     */
    public static void openUrlWithTheme(Context context, String loadingUrl, AppTheme themeToApply) {
        openUrlWithTitleAndColor(context, loadingUrl, themeToApply.getName(),
                themeToApply.parseColor(themeToApply.header.getBackgroundColor()));
    }

    public static void openUrlWithTitleAndColor(Context context, String loadingUrl,
                                                String themeName, int color) {
        // The URL is passed twice, so the toolbar title shows the address itself.
        openUrlWithThemeAndColor(context, loadingUrl, loadingUrl, themeName, color);
    }

    /**
     * Sets no navigationBar or openInBrowser extras, so onCreate's false defaults hide both the
     * navigation bar and the browser button. Unlike openLinkButton, it has no empty-URL check.
     */
    public static void openUrlWithThemeAndColor(Context context, String loadingUrl, String title,
                                                String themeName, int color) {
        // true when no WebView is available to show the page in
        boolean shouldOpenBrowser = !OSUtil.hasWebView(context);

        if (!shouldOpenBrowser) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", loadingUrl);
            intent.putExtra("theme", themeName);
            intent.putExtra("color", color);
            intent.putExtra("title", title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadingUrl));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                }
                context.startActivity(intent);
            } else {
                Toast.makeText(context, ResourceIds.noAppToOpenLink, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Null when the activity was started without a "theme" extra. Every theming override below
     * branches on this.
     */
    private String themeName;
    /**
     * Only read when themeName is non-null.
     */
    private int themeColor;
    private WebView webView;
    private ProgressBar progressBar;
    private OffsetImageButton backButton;
    private OffsetImageButton forwardButton;
    private OffsetImageButton browserButton;
    private View navigationBar;

    @Override
    public AppTheme getAppTheme() {
        // A passed theme name wins over the manager's current theme.
        if (themeName != null) {
            return ThemesManager.getInstance().getThemeOrFallback(themeName);
        }
        return ThemesManager.getInstance().getCurrentTheme();
    }

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The back key steps back through page history first and leaves the activity only from the
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webViewActivity);

        // The toolbar navigation click closes the screen at once, unlike the back key, which steps
        // back through history first.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(ResourceIdsPrimary.progressBar);
        // Starts hidden; onPageStarted shows it and onPageFinished hides it again.
        progressBar.setVisibility(View.GONE);

        navigationBar = findViewById(ResourceIdsPrimary.navigationBar);
        backButton = (OffsetImageButton) findViewById(ResourceIdsPrimary.backButton);
        forwardButton = (OffsetImageButton) findViewById(ResourceIdsPrimary.forwardButton);
        browserButton = (OffsetImageButton) findViewById(ResourceIdsPrimary.browserButton);
        webView = (WebView) findViewById(ResourceIdsPrimary.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

                // After each finished load, each button is enabled at full alpha or disabled at
                // half alpha, depending on whether the history can move that way.
                if (webView.canGoBack()) {
                    backButton.setEnabled(true);
                    backButton.setAlpha(1f);
                } else {
                    backButton.setEnabled(false);
                    backButton.setAlpha(0.5f);
                }

                if (webView.canGoForward()) {
                    forwardButton.setEnabled(true);
                    forwardButton.setAlpha(1f);
                } else {
                    forwardButton.setEnabled(false);
                    forwardButton.setAlpha(0.5f);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript and DOM storage are switched on so that pages relying on scripts or
        // localStorage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        Intent intent = getIntent();
        String loadingUrl = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        themeName = intent.getStringExtra("theme");
        // Falls back to Color.GREEN when no "color" extra was sent.
        themeColor = intent.getIntExtra("color", Color.GREEN);

        // The bar stays visible only when the extra is explicitly true.
        if (!intent.getBooleanExtra("navigationBar", false)) {
            navigationBar.setVisibility(View.GONE);
        }

        boolean openInBrowser = intent.getBooleanExtra("openInBrowser", false);
        if (!openInBrowser) {
            browserButton.setVisibility(View.GONE);
        } else {
            // The button is hidden when no app can open the starting URL. This is checked once
            // here, while the click handler later opens whatever page is current.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadingUrl));
            if (browserIntent.resolveActivity(getPackageManager()) == null) {
                browserButton.setVisibility(View.GONE);
            }
        }

        // One listener serves all three buttons, told apart by reference. Any view that is neither
        // back nor forward is treated as the browser button and opens webView.getUrl(), the page
        // shown now, not the starting URL.
        View.OnClickListener toolbarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                } else if (v == forwardButton) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The same API 24 condition as in the static launchers applies to
                            // these flags.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(WebViewActivity.this, ResourceIds.noAppToOpenLink, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        backButton.setOnClickListener(toolbarClickListener);
        forwardButton.setOnClickListener(toolbarClickListener);
        browserButton.setOnClickListener(toolbarClickListener);

        // loadUrl returns before the page loads, so the disabled state set just below is in place
        // before onPageFinished first updates the buttons.
        setTitle(title);
        webView.loadUrl(loadingUrl);

        // Both buttons start disabled and dimmed, because a fresh WebView has no history yet.
        forwardButton.setEnabled(false);
        forwardButton.setAlpha(0.5f);
        backButton.setEnabled(false);
        backButton.setAlpha(0.5f);
    }

    @Override
    protected void applyStatusBarColor(int color, AppTheme appTheme) {
        // With a passed theme, the incoming color and theme are replaced by themeColor and the
        // named theme.
        if (themeName != null) {
            appTheme = getAppTheme();
            super.applyStatusBarColor(themeColor, appTheme);
        } else {
            super.applyStatusBarColor(color, appTheme);
        }
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = getAppTheme();
        if (themeName != null) {
            // With a passed theme, the loader and navigation bar both take themeColor. Otherwise
            // the bar uses the header background, and the loader uses the project style's
            // indicator color and alpha.
            progressBar.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            navigationBar.setBackgroundColor(themeColor);
        } else {
            navigationBar.setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));

            ProjectStyle projectStyle = appTheme.projectStyle;
            progressBar.getIndeterminateDrawable().setColorFilter(
                    appTheme.parseColor(projectStyle.getLoaderIndicatorColor(), projectStyle.getLoaderIndicatorAlpha()),
                    PorterDuff.Mode.SRC_ATOP);
        }

        // The button icons always follow the resolved theme's header text color, even when
        // themeColor overrides the backgrounds.
        int toolBarTextColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.header.getTextStyle()));
        backButton.setColorFilter(toolBarTextColor);
        forwardButton.setColorFilter(toolBarTextColor);
        browserButton.setColorFilter(toolBarTextColor);
    }

    @Override
    protected void applyToolbarTheme() {
        super.applyToolbarTheme();

        // The inherited toolbar background is overridden only when a theme name was passed;
        // otherwise the base styling stands.
        if (themeName != null) {
            toolbar.setBackgroundColor(themeColor);
        }
    }

}
