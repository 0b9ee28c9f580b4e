/*
 * Builds the retrying action that sends only a project's settings, not the whole project. The
 * constructor copies nine settings into a map, serializes the map to JSON and pairs it with the
 * project id through HardwareMessage.create. Nothing beyond the superclass state is parceled, so
 * the map exists only while the body is built.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;

import app.util.GsonFactory;

import java.util.HashMap;
import java.util.Map;

public final class SaveProjectSettingsAction extends RetryProjectServerAction {

    public SaveProjectSettingsAction(Project project) {
        super(project.getId(), Action.SAVE_PROJECT_SETTINGS);

        // The keys here are the names that appear in the JSON body. HashMap fixes no key order, so
        // the order of keys in the JSON is not guaranteed.
        Map<String, Object> map = new HashMap<>();
        map.put("name", project.getName());
        map.put("theme", project.getTheme());
        map.put("isDefaultColor", project.isDefaultColor());
        // The project's color is read as ARGB and reordered to RGBA by Color.convertARGBtoRGBA
        // before it is sent.
        map.put("color", Color.convertARGBtoRGBA(project.getColor()));
        map.put("isShared", project.isShared());
        map.put("keepScreenOn", project.isKeepScreenOn());
        map.put("isAppConnectedOn", project.isAppConnectedOn());
        map.put("isNotificationsOff", project.isNotificationsOff());
        map.put("widgetBackgroundOn", project.isWidgetBackgroundOn());

        setBody(HardwareMessage.create(project.getId(), GsonFactory.getGson().toJson(map)));
    }

    private SaveProjectSettingsAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<SaveProjectSettingsAction> CREATOR = new Parcelable.Creator<SaveProjectSettingsAction>() {
        public SaveProjectSettingsAction createFromParcel(Parcel parcel) {
            return new SaveProjectSettingsAction(parcel);
        }

        public SaveProjectSettingsAction[] newArray(int size) {
            return new SaveProjectSettingsAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
