/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), the Twitter sign-in library, which no package
 * registry serves. Only the members the app calls are here.
 */
package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit's TwitterException: why a sign-in failed.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
