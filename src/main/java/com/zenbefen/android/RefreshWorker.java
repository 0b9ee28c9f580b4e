/*
 * Runs as queued background work that calls onSessionReady on the application object; enqueue
 * submits the job under a fixed job id with an empty intent.
 */
package com.zenbefen.android;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.ids.BaseApplication;

public class RefreshWorker extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        BaseApplication app = (BaseApplication) getApplication();
        app.onSessionReady();
    }

    static void enqueue(Context context) {
        JobIntentService.enqueueWork(context, RefreshWorker.class, 999, new Intent());
    }
}
