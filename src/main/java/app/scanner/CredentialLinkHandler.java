/*
 * Recognizes credential-sharing links in scanned text and hands their token and email to a
 * subclass. A code is accepted when it starts with either the app-scheme prefix built from string
 * resources or the http web prefix built from the organization URL. Both the token and email query
 * parameters must then be present. A true result stops further listeners in BaseFocusFragment's
 * dispatch.
 */
package app.scanner;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.ids.ResourceIds;

import java.util.Locale;

public abstract class CredentialLinkHandler implements ScanListener {
    private final String appLinkPrefix;
    private final String webLinkPrefix;

    protected CredentialLinkHandler(Context context, @NonNull String organizationUrl) {
        //creating default credential link prefix
        String schemes = context.getString(ResourceIds.linkScheme);
        String path = context.getString(ResourceIds.linkPath);
        String host = context.getString(ResourceIds.linkHost);
        this.appLinkPrefix = String.format(Locale.ENGLISH, "%s://%s", schemes, host);

        //creating organization web credential link prefix
        this.webLinkPrefix = String.format(Locale.ENGLISH, "http://%s%s", organizationUrl, path);
    }

    @Override
    public final boolean onCodeDetected(String qrCode) {
        // Prefix checks are case-sensitive. Codes that do not match return false, so other
        // listeners still see them.
        if (qrCode.startsWith(appLinkPrefix) || qrCode.startsWith(webLinkPrefix)) {
            //if qr code is a link to share credentials, parse it
            Uri uri = Uri.parse(qrCode);
            // A matching link that lacks either parameter also returns false.
            return extractCredentials(uri);
        }
        return false;
    }

    private boolean extractCredentials(Uri uri) {
        String token = uri.getQueryParameter("token");
        String email = uri.getQueryParameter("email");
        // Both parameters are required, but an empty value such as token= still counts as present.
        if (token != null && email != null) {
            onCredentials(token, email);
            return true;
        }
        return false;
    }

    protected abstract void onCredentials(String token, String email);
}
