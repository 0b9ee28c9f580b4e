/*
 * Acts as the final receiver of the ordered broadcast that AbstractNotificationWorker sends during
 * a forced update. If the result code is still RESULT_OK when it runs, it re-enqueues title,
 * message and projectId (default -1) to targetClass through sendNotification. The status flag set
 * there makes the worker show the notification instead of rebroadcasting it.
 */
package com.zenbefen.android.notifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FallbackNotificationReceiver extends BroadcastReceiver {

    private final Class targetClass;

    public FallbackNotificationReceiver(Class tClass) {
        this.targetClass = tClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zenbefen.android.NOTIFICATION".equals(action)) {
            if (getResultCode() == Activity.RESULT_OK) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                int projectId = intent.getIntExtra("projectId", -1);
                AbstractNotificationWorker.sendNotification(context, targetClass, title, message, projectId);
            }
        }
    }

}
