/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), the Twitter sign-in library, which no package
 * registry serves. Only the members the app calls are here.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stands in for Twitter Kit's TwitterAuthClient. This build has no Twitter sign-in service, so
 * every authorize call fails through the callback, as the real client does when no Twitter app or
 * web sign-in is reachable.
 */
public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // The activity is ignored and failure runs before authorize returns; the real client uses
        // the activity to open its sign-in screen.
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    /**
     * The real client completes its sign-in screen's flow here. With no sign-in screen started,
     * there is nothing to complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
