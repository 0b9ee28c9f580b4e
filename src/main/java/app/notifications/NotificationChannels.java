/*
 * Chooses the channel-based implementation on API 26 and later, and the legacy one before that.
 */
package app.notifications;

import android.os.Build;

public abstract class NotificationChannels {

    public static ChannelOperations create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new ApiOreoChannels();
        }
        return new LegacyChannels();
    }

}
