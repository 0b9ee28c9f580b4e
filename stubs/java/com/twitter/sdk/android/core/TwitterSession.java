/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), the Twitter sign-in library, which no package
 * registry serves. Only the members the app calls are here.
 */
package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit's TwitterSession: a signed-in user's token and name.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final String userName;

    /**
     * There is no user id here; the real TwitterSession constructor also takes a long user id,
     * read back with getUserId.
     */
    public TwitterSession(TwitterAuthToken authToken, String userName) {
        this.authToken = authToken;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }
}
