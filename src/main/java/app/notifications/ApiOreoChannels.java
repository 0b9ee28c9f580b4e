/*
 * Implements channel operations for Android 8.0 and later through the platform
 * NotificationManager. Each method fetches the manager and does nothing if it is unavailable.
 * Channels are created only when missing or renamed. Groups are created only when no group has the
 * same id.
 */
package app.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.ids.ColorResIds;

import java.util.List;

class ApiOreoChannels implements ChannelOperations {

    @Override
    public void deleteAllChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // Every existing channel is deleted by id; a null or empty list ends the call early.
        List<NotificationChannel> currentChannels = manager.getNotificationChannels();
        if (currentChannels == null || currentChannels.isEmpty()) {
            return;
        }

        for (NotificationChannel channel : currentChannels) {
            manager.deleteNotificationChannel(channel.getId());
        }
    }

    @Override
    public void createChannel(Context context, String id, String name, int importance,
                              String groupId) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        NotificationChannel currentChannel = manager.getNotificationChannel(id);
        // Only the display name is compared, so an existing channel with the same name is left as
        // it is even if the importance or group passed in differs.
        if (currentChannel == null || !TextUtils.equals(currentChannel.getName(), name)) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setGroup(groupId);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(ContextCompat.getColor(context, ColorResIds.colorIdOne));
            // Private visibility hides the notification's sensitive content on a secure lock
            // screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void createChannelGroup(Context context, String id, String name) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // A linear scan by id returns before creation on a match, so repeated calls add no
        // duplicate group.
        List<NotificationChannelGroup> currentGroups = manager.getNotificationChannelGroups();
        if (currentGroups != null) {
            for (NotificationChannelGroup group : currentGroups) {
                if (id.equals(group.getId())) {
                    return;
                }
            }
        }

        NotificationChannelGroup group = new NotificationChannelGroup(id, name);
        manager.createNotificationChannelGroup(group);
    }

    @Override
    public NotificationCompat.Builder newBuilder(Context context, String channelId) {
        // No alert settings are set on the builder, because the channel supplies them on these
        // versions.
        return new NotificationCompat.Builder(context, channelId);
    }

}
