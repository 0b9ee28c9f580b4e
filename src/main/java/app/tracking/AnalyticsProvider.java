/*
 * Contract that each analytics back end implements; AnalyticsRouter calls the same method on every
 * registered provider in turn.
 */
package app.tracking;

import android.app.Application;
import android.content.Context;

/**
 * One analytics back end behind AnalyticsRouter. init runs once, when the router takes the
 * tracker, before any other call.
 */
public interface AnalyticsProvider {

    void init(Context context);

    void logLogin();

    void setUserId(String userId);

    void setCollectionEnabled(boolean enabled, Application application);
}
