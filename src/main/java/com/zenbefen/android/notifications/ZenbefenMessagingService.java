package com.zenbefen.android.notifications;

import android.content.Intent;

import broadcast.LocalBroadcast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ids.BaseApplication;
import app.ids.ZenbefenLog;

import java.util.Map;

import app.util.SafeParser;

/**
 * Turns incoming pushes into work for the job class returned by getNotificationWorkerClass, and
 * republishes refreshed tokens locally.
 */
public class ZenbefenMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A notification payload takes the remote-push route with the optional "link" and "zenbefen"
        // data keys. Data-only messages without a "message" key are dropped.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            ZenbefenLog.getProvider().getLogger().debug(
                    "onMessageReceived: notification.title={} notification.body={}",
                    notification.getTitle(), notification.getBody()
            );
            BaseApplication application = (BaseApplication) getApplication();
            Map<String, String> data = remoteMessage.getData();
            String link = data.get("link");
            String zenbefenLink = data.get("zenbefen");
            AbstractNotificationWorker.broadcastRemotePush(this,
                    application.getNotificationWorkerClass(),
                    notification.getBody(), notification.getTitle(),
                    link, zenbefenLink
            );
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message");
        if (message == null) {
            return;
        }

        String title = data.get("title");
        String dashId = data.get("dashId");

        // -1 means no project and stays when "dashId" is absent; the parser fallback is also -1.
        int projectId = -1;
        if (dashId != null) {
            projectId = SafeParser.parseIntOrDefault(dashId, -1);
        }

        ZenbefenLog.getProvider().getLogger().debug(
                "onMessageReceived: message={} projectId={}",
                message, projectId
        );

        BaseApplication application = (BaseApplication) getApplication();
        AbstractNotificationWorker.broadcastNotification(this, application.getNotificationWorkerClass(),
                title, message, projectId
        );
    }

    //This event will be called when the token needs to be updated.
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Listeners must register for this exact action and read the "token" extra.
        Intent intent = new Intent("com.zenbefen.android.service.FCM_REFRESH");
        intent.putExtra("token", token);
        LocalBroadcast.getInstance(this).send(intent);
    }

}
