/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), the Twitter sign-in library, which no package
 * registry serves. Only the members the app calls are here.
 */
package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit's TwitterAuthToken: the OAuth token and secret of a signed-in user.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
