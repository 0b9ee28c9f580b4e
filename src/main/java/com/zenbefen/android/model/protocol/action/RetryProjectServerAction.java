/*
 * Project action that also stores a retry counter and an upper limit, parceled after the project
 * fields. Nothing here increments the counter; callers change it through the public setRetryCount,
 * while the limit can be changed only through the protected setter.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * {@link ProjectServerAction} that keeps track of its retry count and the maximum allowed retries.
 */
@SuppressLint("ParcelCreator")
public class RetryProjectServerAction extends ProjectServerAction {

    private static final int DEFAULT_MAX_RETRY_COUNT = 3;

    /**
     * Defaults to 3 unless a subclass calls setMaxRetryCount or the value is restored from a
     * parcel.
     */
    private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
    /**
     * Starts at 1, so a new action already counts as its first attempt.
     */
    private int retryCount = 1;

    public RetryProjectServerAction(int projectId, short actionId) {
        super(projectId, actionId);
    }

    //-------------- Parcelable methods start --------------
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The limit is written before the count; the Parcel constructor must read them in that
        // same order or the two swap.
        out.writeInt(maxRetryCount);
        out.writeInt(retryCount);
    }

    protected RetryProjectServerAction(Parcel in) {
        super(in);
        maxRetryCount = in.readInt();
        retryCount = in.readInt();
    }
    //-------------- Parcelable methods end ----------------

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    protected void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
