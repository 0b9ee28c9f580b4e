/*
 * Fallback for Android versions before 8.0, which have no channels. The channel methods do
 * nothing, and newBuilder instead sets priority, lights and vibration on each notification.
 */
package app.notifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.ids.ColorResIds;

class LegacyChannels implements ChannelOperations {

    @Override
    public void deleteAllChannels(Context context) {
    }

    @Override
    public void createChannel(Context context, String id, String name, int importance,
                              String groupId) {
    }

    @Override
    public void createChannelGroup(Context context, String id, String name) {
    }

    @Override
    public NotificationCompat.Builder newBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // The lights use the app color resource and flash on for 1000 ms and off for 500 ms.
        builder.setLights(ContextCompat.getColor(context, ColorResIds.colorIdOne), 1000, 500);
        builder.setVibrate(new long[]{500});
        return builder;
    }

}
