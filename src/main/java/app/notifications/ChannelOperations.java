/*
 * Common API for notification channel setup and builder creation, so callers need not check the
 * Android version.
 */
package app.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface ChannelOperations {

    void deleteAllChannels(Context context);

    void createChannel(Context context, String id, String name, int importance, String groupId);

    void createChannelGroup(Context context, String id, String name);

    NotificationCompat.Builder newBuilder(Context context, String channelId);

}
