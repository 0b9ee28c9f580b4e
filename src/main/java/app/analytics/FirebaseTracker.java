/*
 * Adapts the AnalyticsProvider contract to Firebase Analytics. init must run before any other
 * call, because every other method uses the FirebaseAnalytics instance it stores and would throw
 * NullPointerException before then.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.tracking.AnalyticsProvider;

public class FirebaseTracker implements AnalyticsProvider {
    /**
     * Null until init runs.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logLogin() {
        firebaseAnalytics.logEvent("login", null);
    }

    @Override
    public void setUserId(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void setCollectionEnabled(boolean enabled, Application application) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }
}
