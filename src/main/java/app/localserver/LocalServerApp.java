/*
 * Finds or creates a second, named Firebase app and exposes its messaging; lookup and creation
 * share one lock, so the named app is initialized at most once.
 */
package app.localserver;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The separate Firebase app used when BaseApplication.isFirebaseEnabled() is true, beside the
 * default one. Its options come from the app's own google-services values.
 */
public final class LocalServerApp {

    private static final String NAME = "local_server";

    private LocalServerApp() {
    }

    /**
     * Returns the named app, created on first use, or null when the resources carry no Firebase
     * options.
     */
    public static synchronized FirebaseApp getLocalServerApp(Context context) {
        // Searched by name first because FirebaseApp.initializeApp throws when an app with that
        // name already exists.
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            if (NAME.equals(app.getName())) {
                return app;
            }
        }
        FirebaseOptions options = FirebaseOptions.fromResource(context);
        if (options == null) {
            return null;
        }
        return FirebaseApp.initializeApp(context, options, NAME);
    }

    /**
     * Messaging of the named app, or null when there is no such app.
     */
    public static FirebaseMessaging getMessagingInstance(Context context) {
        FirebaseApp app = getLocalServerApp(context);
        if (app == null) {
            return null;
        }
        // The messaging component comes from this named app, not from the default one.
        return app.get(FirebaseMessaging.class);
    }
}
