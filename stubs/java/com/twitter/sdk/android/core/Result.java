/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), the Twitter sign-in library, which no package
 * registry serves. Only the members the app calls are here.
 */
package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit's Result: the value a successful call delivers.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
