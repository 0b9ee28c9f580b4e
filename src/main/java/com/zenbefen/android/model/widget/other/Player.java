/*
 * Player widget on a single pin that tracks whether playback is on. The flag is set from an
 * IS_ON_PLAY property or from play and stop values arriving on the pin; prev, next and any other
 * value leave it unchanged.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public final class Player extends ColorOnePinWidget {

    public static final String PLAY = "play";
    public static final String STOP = "stop";
    public static final String PREV = "prev";
    public static final String NEXT = "next";

    private boolean isOnPlay;

    public Player() {
        super(WidgetType.PLAYER);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // Properties the superclass handles return early, so IS_ON_PLAY is only examined when the
        // base did not claim it.
        if (super.setProperty(property, propertyValue)) {
            return true;
        }
        if (property == WidgetProperty.IS_ON_PLAY) {
            // Any value other than exactly "true", including null, clears the flag, and this path
            // still returns false.
            this.isOnPlay = "true".equals(propertyValue);
        }
        return false;
    }

    @Override
    public void setValue(int dataStreamId, PinType pinType, int pinId, String value, boolean fromServer) {
        // The flag is updated first, then every value, recognised or not, is passed on for the
        // base class to handle.
        if (PLAY.equals(value)) {
            isOnPlay = true;
        } else if (STOP.equals(value)) {
            isOnPlay = false;
        }
        super.setValue(dataStreamId, pinType, pinId, value, fromServer);
    }

    public boolean isOnPlay() {
        return isOnPlay;
    }

    public void setOnPlay(boolean isOnPlay) {
        this.isOnPlay = isOnPlay;
    }
}
