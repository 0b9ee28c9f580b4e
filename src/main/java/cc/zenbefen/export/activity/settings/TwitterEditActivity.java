/*
 * Activity for editing a Twitter widget, where the user links or unlinks an account and sees which
 * username is linked. onCreate creates the auth client only when the app reports Twitter as
 * available. initViews routes both the connect and disconnect buttons through one listener. login
 * authorizes and, on success, writes the token, secret and username onto the loaded widget. logout
 * clears those fields. onWidgetLoaded chooses the connected or disconnected display from the
 * stored secret. onActivityResult forwards results to the auth client, which it needs to deliver
 * the authorize callback.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import app.core.res.Ids;
import app.core.res.Layouts;
import app.core.res.Strings;

import com.zenbefen.android.activity.BaseWidgetEditActivity;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public final class TwitterEditActivity extends BaseWidgetEditActivity<Twitter> {

    private ConnectBlock connectBlock;
    private TextView usernameView;
    private TwitterAuthClient twitterAuthClient;

    /**
     * Only the dashboard id (under "projId") and the widget id go into the intent; the widget
     * object itself is not attached.
     */
    public static Intent createIntent(Context context, int dashId, Twitter widget) {
        Intent intent = new Intent(context, TwitterEditActivity.class);
        intent.putExtra("projId", dashId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == Ids.connectButton) {
                login();
            } else {
                logout();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return Layouts.twitterEdit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        connectBlock = (ConnectBlock) findViewById(Ids.connectBlock);
        connectBlock.getConnect().setOnClickListener(clickListener);
        connectBlock.findViewById(Ids.disconnectButton).setOnClickListener(clickListener);
        usernameView = (TextView) findViewById(Ids.usernameText);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TWITTER;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The client is null when Twitter was unavailable in onCreate.
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApp().isTwitterAvailable()) {
            twitterAuthClient = new TwitterAuthClient();
        }
    }

    public void login() {
        // The block stays in state 1 with input disabled until the callback resets it to 2 on
        // success or 0 on failure.
        connectBlock.showStateWithEnabled(1, false);
        if (twitterAuthClient != null) {
            twitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    final TwitterAuthToken session = result.data.getAuthToken();
                    connectBlock.showState(2);
                    ((TextView) findViewById(Ids.usernameText)).setVisibility(View.VISIBLE);
                    final String username = result.data.getUserName();
                    showUsername(username);
                    // If the widget has not loaded yet, the username is shown but the credentials
                    // are not stored anywhere.
                    if (widget != null) {
                        widget.setToken(session.token);
                        widget.setSecret(session.secret);
                        widget.setUsername(username);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    // Returning to state 0 lets the user try connecting again.
                    connectBlock.showState(0);
                }
            });
        } else {
            showError(Strings.twitterUnavailable);
        }
    }

    public void logout() {
        // All three credential fields are cleared, so onWidgetLoaded, which checks only the
        // secret, shows the widget as disconnected.
        connectBlock.showState(0);
        if (widget != null) {
            widget.setSecret(null);
            widget.setToken(null);
            widget.setUsername(null);
        }
        ((TextView) findViewById(Ids.usernameText)).setVisibility(View.GONE);
    }

    @Override
    protected void onWidgetLoaded(Twitter widget) {
        super.onWidgetLoaded(widget);
        // The connected state depends on the secret alone; the token and username are not checked.
        if (widget.getSecret() != null) {
            connectBlock.showState(2);
            usernameView.setVisibility(View.VISIBLE);
            showUsername(widget.getUsername());
        } else {
            connectBlock.showState(0);
            usernameView.setVisibility(View.GONE);
        }
    }

    private void showUsername(String username) {
        AppTheme theme = getAppTheme();
        // The connected style covers the whole line, and the name style overrides colour, size and
        // font on the username portion only.
        final TextStyle nameTextStyle = theme.getTextStyle(theme.widgetSettings.twitter.getUserNameTextStyle());
        final TextStyle connectedTextStyle = theme.getTextStyle(theme.widgetSettings.twitter.getConnectedTextStyle());
        ThemedTextView.applyTextStyle(usernameView, theme, connectedTextStyle);

        // For example, "bob" becomes "@bob", or "@BOB" when the name style is uppercase, so the
        // same text can be found in the formatted line below.
        String user = "@" + username;
        if (nameTextStyle.isUppercase()) {
            user = user.toUpperCase();
        }
        String result = getString(Strings.connectedAs, user);

        SpannableStringBuilder span = new SpannableStringBuilder(result);
        // indexOf takes the first match. If the line were "Connected as @bob", start would be 13
        // and end 17.
        int start = result.indexOf(user);
        int end = start + user.length();
        span.setSpan(new ForegroundColorSpan(theme.parseColor(nameTextStyle)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The ratio keeps the name at its own size inside the connected-size text. A name size of
        // 18 against a connected size of 12 gives 1.5.
        if (connectedTextStyle.getSize() != nameTextStyle.getSize()) {
            span.setSpan(new RelativeSizeSpan((nameTextStyle.getSize() * 1.0f) / connectedTextStyle.getSize()), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // A custom typeface is loaded only when the name style names a font that differs from the
        // connected style's font.
        if (nameTextStyle.getFontName() != null && (!TextUtils.equals(connectedTextStyle.getFontName(), nameTextStyle.getFontName()))) {
            final Typeface nameTypeface = com.zenbefen.android.themes.ThemesManager.getInstance().loadTypeface(this, nameTextStyle.getFont(theme));
            span.setSpan(new app.text.CustomTypefaceSpan(nameTypeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        usernameView.setText(span);
    }

    /**
     * Nothing is written here because login and logout already set the credentials directly on the
     * widget.
     */
    @Override
    protected void onWidgetSave(Twitter widget) {

    }

}
