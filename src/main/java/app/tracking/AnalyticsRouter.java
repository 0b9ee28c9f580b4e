/*
 * Fans analytics calls out to a list of providers. addTracker initialises each provider before
 * storing it, and every other method loops over the list in registration order.
 */
package app.tracking;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every analytics call to each registered tracker, in the order they were added.
 */
public class AnalyticsRouter {

    private final List<AnalyticsProvider> trackers = new ArrayList<>();

    /**
     * The tracker is initialised here, so it is ready before the router forwards anything to it.
     */
    public void addTracker(Context context, AnalyticsProvider tracker) {
        // If init throws, the tracker is never added and receives no later calls.
        tracker.init(context);
        // Duplicates are not filtered: adding the same tracker twice initialises it twice and
        // doubles every forwarded call.
        trackers.add(tracker);
    }

    public void setUserId(String userId) {
        for (AnalyticsProvider tracker : trackers) {
            tracker.setUserId(userId);
        }
    }

    /**
     * Called once a login has succeeded and navigation starts over from the main screen; each
     * tracker records the login.
     */
    public void reset() {
        for (AnalyticsProvider tracker : trackers) {
            tracker.logLogin();
        }
    }

    public void setEnabled(boolean enabled, Application application) {
        for (AnalyticsProvider tracker : trackers) {
            tracker.setCollectionEnabled(enabled, application);
        }
    }
}
