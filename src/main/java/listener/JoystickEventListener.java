/*
 * Callback contract for a JoystickView: implementers must handle moved and released, while pressed
 * and returned-to-center default to doing nothing.
 */
package listener;

import com.zenbefen.android.widget.dashboard.views.joystick.JoystickView;

/**
 * Events of a JoystickView: each move with the knob's x and y values, the press, the release,
 * and the knob's return to the center.
 */
public interface JoystickEventListener {

    void onJoystickMoved(JoystickView joystickView, int x, int y);

    void onJoystickReleased(JoystickView joystickView);

    default void onJoystickPressed(JoystickView joystickView) {
    }

    default void onJoystickReturnedToCenter(JoystickView joystickView) {
    }
}
