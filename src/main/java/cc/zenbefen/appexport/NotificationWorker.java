/*
 * Builds the notifications this app posts through the shared worker base, all on the fixed
 * "project" channel. Each notification uses the app name as its title and the body as both text
 * and ticker. A tap goes through createContentIntent to createLaunchIntent, which opens
 * ProjectActivity in a fresh task and then dismisses the notification.
 */
package cc.zenbefen.appexport;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cc.zenbefen.appexport.activity.ProjectActivity;
import cc.zenbefen.appexport.cc.zenbefen.appexport.blynkzfbmdfze.R;

import app.notifications.ChannelOperations;

import com.zenbefen.android.notifications.AbstractNotificationWorker;

public class NotificationWorker extends AbstractNotificationWorker {

    @Override
    protected NotificationCompat.Builder createNotificationBuilder(ChannelOperations channelOperations, Context context, String channelId, int reason, String title, String body, long dateTime) {
        Intent intent = createContentIntent(context, reason);
        PendingIntent pIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older releases use FLAG_UPDATE_CURRENT.
        // Request code 0 is shared by every notification, so equal intents resolve to the same
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= 23) {
            pIntent = PendingIntent.getActivity(context, 0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return channelOperations.newBuilder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(body)
                .setTicker(body)
                .setSmallIcon(getSmallIcon())
                .setContentIntent(pIntent)
                .setAutoCancel(true);
    }

    @Override
    protected Intent createLaunchIntent(Context context) {
        Intent intent;
        intent = new Intent(context, ProjectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    protected String getChannelId(Context context, int reason) {
        // The channel id is the same for every reason, and getDefaultTitle pairs it with the
        // channel_project string.
        return "project";
    }

    @Override
    protected String getDefaultTitle(Context context, int reason) {
        return context.getString(R.string.channel_project);
    }

    @Override
    protected int getSmallIcon() {
        return R.drawable.ic_stat_notification;
    }

    /**
     * This is an overridable hook that by default reuses the launch intent for the notification's
     * tap action.
     */
    protected Intent createContentIntent(Context context, int reason) {
        return createLaunchIntent(context);
    }

}
