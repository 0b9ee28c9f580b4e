/*
 * Models a notification widget with a priority, an option to notify when the device is offline
 * along with an ignore period, and a sound URI. copy transfers all four settings between
 * Notification widgets. isChanged treats offline notification or a non-normal priority as a change
 * before asking the base class. prepareForExport drops only the sound URI and keeps the priority
 * and offline settings.
 */
package com.zenbefen.android.model.widget.notifications;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.NotificationPriority;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorNoPinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class Notification extends ColorNoPinWidget {

    public static final String FORMAT_DEVICE_NAME = "{DEVICE_NAME}";

    private NotificationPriority priority = NotificationPriority.normal;

    private boolean notifyWhenOffline = false;
    /**
     * Starts at 0 and is copied as is; isChanged does not look at it.
     */
    private int notifyWhenOfflineIgnorePeriod;

    private String soundUri;

    //---------------------------
    //        Constructors
    //---------------------------

    public Notification() {
        super(WidgetType.NOTIFICATION);
    }

    //---------------------------
    //        Methods
    //---------------------------

    public int getNotifyWhenOfflineIgnorePeriod() {
        return notifyWhenOfflineIgnorePeriod;
    }

    public NotificationPriority getPriority() {
        return priority;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public boolean isNotifyWhenOffline() {
        return notifyWhenOffline;
    }

    public void setNotifyWhenOffline(boolean notifyWhenOffline) {
        this.notifyWhenOffline = notifyWhenOffline;
    }

    public void setNotifyWhenOfflineIgnorePeriod(int notifyWhenOfflineIgnorePeriod) {
        this.notifyWhenOfflineIgnorePeriod = notifyWhenOfflineIgnorePeriod;
    }

    public void setPriority(NotificationPriority priority) {
        this.priority = priority;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Notification) {
            Notification that = (Notification) widget;
            this.priority = that.priority;
            this.notifyWhenOffline = that.notifyWhenOffline;
            this.notifyWhenOfflineIgnorePeriod = that.notifyWhenOfflineIgnorePeriod;
            this.soundUri = that.soundUri;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Either condition alone returns true; the ignore period and the sound URI take no part in
        // this check.
        if (notifyWhenOffline) {
            return true;
        } else if (priority != NotificationPriority.normal) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public void prepareForExport() {
        super.prepareForExport();
        // Cleared only after the base export step has run.
        soundUri = null;
    }

}
