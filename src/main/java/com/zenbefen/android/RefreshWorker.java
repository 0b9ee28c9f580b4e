package com.zenbefen.android;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.q0_2;

import app.ids.BaseApplication;

public class RefreshWorker extends q0_2 {

    @Override
    protected void g(Intent intent) {
        BaseApplication app = (BaseApplication) getApplication();
        app.onSessionReady();
    }

    /**
     * Job id 999 is fixed; JobIntentService expects one id per service class.
     */
    static void enqueue(Context context) {
        JobIntentService.enqueueWork(context, RefreshWorker.class, 999, new Intent());
    }
}
