/*
 * Turns queued intents into posted notifications inside a JobIntentService whose subclasses supply
 * the icon, channel ids, titles, launch intent and builder. Static helpers enqueue work under one
 * of two actions, a per-project notification or a remote push, and onHandleWork dispatches on the
 * action to showNotification or showRemotePush. Project notifications are dropped when the message
 * is empty or the app user is not logged in or is revoked. During a forced update they first make
 * a round trip through an ordered broadcast before being reposted. Per-project sound URIs are kept
 * in the private "notification" preferences.
 */
package com.zenbefen.android.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.notifications.ChannelOperations;
import app.notifications.NotificationChannels;

import com.zenbefen.android.model.auth.User;

import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import core.Strings;

import org.slf4j.Logger;

public abstract class AbstractNotificationWorker extends JobIntentService {

    protected final Logger logger = ZenbefenLog.getProvider().getLogger("AbstractNotificationWorker");

    /**
     * Sets status to true, which lets onHandleWork skip the forced-update ordered broadcast;
     * FallbackNotificationReceiver relies on this to repost. All three helpers use job id 1001, as
     * JobIntentService expects a consistent id for a given service class.
     */
    public static void sendNotification(Context context, Class tClass, String title, String message, int projectId) {
        Intent intent = new Intent("com.zenbefen.android.NOTIFICATION");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("projectId", projectId);
        intent.putExtra("status", true);
        JobIntentService.enqueueWork(context, tClass, 1001, intent);
    }

    /**
     * Same payload as sendNotification but without status, so onHandleWork reads it as false and
     * may divert it through the ordered broadcast.
     */
    static void broadcastNotification(Context context, Class tClass, String title, String message, int projectId) {
        Intent intent = new Intent("com.zenbefen.android.NOTIFICATION");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("projectId", projectId);
        JobIntentService.enqueueWork(context, tClass, 1001, intent);
    }

    /**
     * Carries no projectId, and onHandleWork routes this action to showRemotePush without any
     * login check.
     */
    static void broadcastRemotePush(Context context, Class tClass, String message, String title, String link, String zenbefenLink) {
        Intent intent = new Intent("com.zenbefen.android.REMOTE_PUSH");
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("zenbefen", zenbefenLink);

        JobIntentService.enqueueWork(context, tClass, 1001, intent);
    }

    /**
     * Returns null for projectId -1, the system default notification sound when nothing usable is
     * stored, and otherwise the saved string parsed as a Uri. The key is sound_ followed by the
     * id, e.g. project 42 reads "sound_42".
     */
    public static Uri getCustomSoundUri(Context context, int projectId) {
        if (projectId == -1) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
        String uri = preferences.getString(String.format("sound_%s", projectId), null);
        if (TextUtils.isEmpty(uri)) {
            return Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        return Uri.parse(uri);
    }

    /**
     * Shared base for the global-channel builders: the message doubles as ticker text, and
     * auto-cancel removes the notification once its content intent is tapped.
     */
    private NotificationCompat.Builder buildNotification(ChannelOperations channelOperations, @NonNull Context context, @NonNull String channelId,
                                  String title, String message, PendingIntent intent) {
        return channelOperations.newBuilder(context, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(getSmallIcon())
                .setContentIntent(intent)
                .setAutoCancel(true);
    }

    /**
     * Writes under the same sound_ key that getCustomSoundUri reads, and apply() saves
     * asynchronously. An empty string makes the reader fall back to the default sound; a null
     * value removes the key.
     */
    public static void saveCustomSoundUri(Context context, int projectId, String uri) {
        SharedPreferences preferences = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
        preferences.edit().putString(String.format("sound_%s", projectId), uri).apply();
    }

    protected abstract int getSmallIcon();

    protected abstract NotificationCompat.Builder createNotificationBuilder(ChannelOperations channelOperations, @NonNull Context context, @NonNull String channelId,
                                                     int projectId,
                                                     String title, String message, long timestamp);

    /**
     * The returned id names both the channel created in showNotification and the builder's
     * channel, so distinct ids per project give each project its own channel.
     */
    protected abstract String getChannelId(@NonNull Context context, int projectId);

    /**
     * Doubles as the channel name and as the title when the intent carries none.
     */
    protected abstract String getDefaultTitle(@NonNull Context context, int projectId);

    /**
     * Used by createGlobalBuilder as the tap target when no deep link applies.
     */
    protected abstract Intent createLaunchIntent(Context context);

    /**
     * Subclasses override this to map a zenbefen link to a tap target. This default returns null,
     * so createDeepLinkBuilder returns null.
     */
    protected PendingIntent getPendingIntent(Context context, String zenbefenLink) {
        return null;
    }

    /**
     * The channel group and the project channel are created on every call before the builder is
     * made. The id, together with the message used as tag, decides which earlier notification is
     * replaced.
     */
    private void showNotification(@NonNull Context context, int projectId, int id,
                                  String title, String message, long timestamp) {

        String groupId = "default";
        String groupName = context.getString(Strings.device_operations);

        ChannelOperations channelOperations = NotificationChannels.create();

        channelOperations.createChannelGroup(context, groupId, groupName);

        String channelName = getDefaultTitle(context, projectId);
        String channelId = getChannelId(context, projectId);

        // Only a null title falls back to the channel name; an empty title is kept as is.
        title = title == null ? channelName : title;

        int importance = NotificationManagerCompat.IMPORTANCE_HIGH;
        channelOperations.createChannel(context, channelId, channelName, importance, groupId);

        NotificationCompat.Builder builder = createNotificationBuilder(channelOperations, context, channelId, projectId, title, message, timestamp);

        // Forces the channel id even if the subclass builder set another one.
        builder.setChannelId(channelId);

        builder.extend(new NotificationCompat.WearableExtender());
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        builder.setStyle(style.bigText(message));

        // The custom sound is read only when READ_EXTERNAL_STORAGE is granted. Otherwise, and for
        // projectId -1, no sound is set on the builder.
        Uri customSoundUri = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ? getCustomSoundUri(context, projectId) : null;

        logger.debug("onReceive: checkSelfPermission={}", ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE));
        logger.debug("onReceive: customSoundUri={}", customSoundUri);
        if (customSoundUri != null) {
            builder.setSound(customSoundUri);
        }

        Notification notification = builder.build();

        NotificationManagerCompat notif = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The message is the tag and the caller passes its hash as id, so a repeated
                // message text replaces the earlier notification instead of adding another.
                notif.notify(message, id, notification);
            } catch (Throwable throwable) {
                ZenbefenLog.logError("NotificationWorker", "notify", throwable);
                // On N and later, any failure while posting is logged, and then a fresh subclass
                // builder is posted without the channel id override, wearable extender, big-text
                // style or custom sound.
                builder = createNotificationBuilder(channelOperations, context, channelId, projectId, title, message, timestamp);
                notif.notify(message, id, builder.build());
            }
        } else {
            notif.notify(message, id, notification);
        }
    }

    /**
     * Remote pushes always use the fixed "global" channel. A non-empty "zenbefen" link wins over
     * "link". If no pending intent comes back for it, the launch notification is used and the web
     * link is ignored.
     */
    private void showRemotePush(@NonNull Context context, String title, String message, String link, String zenbefenLink) {
        String groupId = "default";
        String groupName = context.getString(Strings.device_operations);

        ChannelOperations channelOperations = NotificationChannels.create();

        channelOperations.createChannelGroup(context, groupId, groupName);

        String defaultString = context.getString(Strings.global);
        int importance = NotificationManagerCompat.IMPORTANCE_HIGH;
        // The global channel is created on every push with the localized global name and high
        // importance, like the project channel.
        channelOperations.createChannel(context, "global", defaultString, importance, groupId);

        NotificationCompat.Builder builder;


        if (!TextUtils.isEmpty(zenbefenLink)) {
            builder = createDeepLinkBuilder(channelOperations, context, title, message, zenbefenLink);
            if (builder == null) {
                builder = createGlobalBuilder(channelOperations, context, title, message);
            }
        } else {
            builder = createGlobalBuilder(channelOperations, context, title, message);

            // A plain web link is attached only if some activity can handle ACTION_VIEW for it;
            // otherwise the launch intent from createGlobalBuilder stays. Request code 1 replaces
            // that content intent.
            if (!TextUtils.isEmpty(link)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        builder.setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE));
                    }
                }
            }
        }


        builder.setChannelId("global");

        builder.extend(new NotificationCompat.WearableExtender());
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        builder.setStyle(style.bigText(message));

        Notification notification = builder.build();

        NotificationManagerCompat notif = NotificationManagerCompat.from(context);
        // The id comes from the message hash and the message is the tag, so two pushes with
        // identical text replace each other.
        int id = message.hashCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Unlike showNotification, a failure here is only logged and no second attempt is
            // made.
            try {
                notif.notify(message, id, notification);
            } catch (Throwable throwable) {
                ZenbefenLog.logError("NotificationWorker", "notify", throwable);
            }
        } else {
            notif.notify(message, id, notification);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Runs on the JobIntentService background thread, and actions other than the two handled
        // here are ignored.
        String action = intent.getAction();
        if ("com.zenbefen.android.REMOTE_PUSH".equals(action)) {
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            String link = intent.getStringExtra("link");
            String zenbefenLink = intent.getStringExtra("zenbefen");
            logger.debug("onReceive: message={} title={} zenbefenLink={} link={}", message, title, zenbefenLink, link);
            showRemotePush(getBaseContext(), title, message, link, zenbefenLink);
        } else if ("com.zenbefen.android.NOTIFICATION".equals(action)) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            int projectId = intent.getIntExtra("projectId", -1);
            // None of the static senders put a ts extra, so work from them arrives with ts -1 and
            // the subclass builder receives that value.
            long ts = intent.getLongExtra("ts", -1);

            // An absent status reads as false, so only sendNotification work (status true) skips
            // the forced-update detour.
            boolean status = intent.getBooleanExtra("status", false);

            logger.debug("onReceive: message={} title={} projectId={} ts={}", message, title, projectId, ts);

            if (TextUtils.isEmpty(message)) {
                return;
            }

            BaseApplication application = (BaseApplication) getApplication();
            User user = application.getAppUser();
            // Project notifications require a user that is logged in and not revoked; the
            // remote-push branch above has no such check.
            if (user.isNotLogged() || !user.logged || user.revoked) {
                return;
            }

            // During a forced update, work without status is rebroadcast as an ordered broadcast
            // with initial result RESULT_OK and FallbackNotificationReceiver as the final
            // receiver. If no receiver in the chain changes that result, the fallback reposts
            // through sendNotification with status true, and that second pass reaches
            // showNotification. The rebroadcast carries only title, message and projectId.
            if (application.isForceUpdate() && !status) {
                Intent orderedIntent = new Intent("com.zenbefen.android.NOTIFICATION");
                orderedIntent.putExtra("title", title);
                orderedIntent.putExtra("message", message);
                orderedIntent.putExtra("projectId", projectId);
                sendOrderedBroadcast(orderedIntent, null,
                        new FallbackNotificationReceiver(getClass()), null,
                        Activity.RESULT_OK, null, null);
            } else {
                showNotification(getBaseContext(), projectId, message.hashCode(), title, message, ts);
            }
        }
    }

    /**
     * Uses request code 0, with FLAG_IMMUTABLE on M and later and FLAG_UPDATE_CURRENT before,
     * since FLAG_IMMUTABLE exists only from M.
     */
    protected NotificationCompat.Builder createGlobalBuilder(ChannelOperations channelOperations, Context context, String title, String message) {
        Intent intent = createLaunchIntent(context);
        PendingIntent activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return buildNotification(channelOperations, context, "global", title, message, activity);
    }

    /**
     * Returns null when getPendingIntent gives nothing for the link, which showRemotePush treats
     * as the signal to use createGlobalBuilder.
     */
    protected NotificationCompat.Builder createDeepLinkBuilder(ChannelOperations channelOperations, Context context, String title, String message, String zenbefenLink) {
        PendingIntent pendingIntent = getPendingIntent(context, zenbefenLink);
        if (pendingIntent == null) {
            return null;
        }
        return buildNotification(channelOperations, context, "global", title, message, pendingIntent);
    }
}
