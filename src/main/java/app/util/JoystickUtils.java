/*
 * Wraps an OrientationEventListener and turns its raw angles into one of four OrientationEvent
 * values, reporting only transitions. The sensor callback maps the angle and drops unknown or
 * repeated readings. It then stores the new value in current and passes it to whichever listener
 * is set at that moment. enable starts the sensor, while disable stops it and clears current, so
 * the first reading after re-enabling is always reported.
 */
package app.util;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Follows how the device is held (from the accelerometer, even when the activity's orientation is
 * locked) and tells the listener each time that changes between the four screen orientations.
 * Used to turn the two-axis joystick, the fullscreen graph and the QR camera with the device.
 */
public class JoystickUtils {

    /**
     * The four ways to hold the device. getRotation is the matching Surface.ROTATION_* value the
     * display (and a camera use case) would take, getOrientation the same in degrees.
     */
    public enum OrientationEvent {
        /**
         * UNKNOWN shares PORTRAIT's values but is never passed to the listener.
         */
        UNKNOWN(Surface.ROTATION_0, 0),
        PORTRAIT(Surface.ROTATION_0, 0),
        LANDSCAPE(Surface.ROTATION_90, 90),
        REVERSED_PORTRAIT(Surface.ROTATION_180, 180),
        REVERSED_LANDSCAPE(Surface.ROTATION_270, 270);

        private final int rotation;
        private final int degrees;

        OrientationEvent(int rotation, int degrees) {
            this.rotation = rotation;
            this.degrees = degrees;
        }

        public int getRotation() {
            return rotation;
        }

        public int getOrientation() {
            return degrees;
        }

        /**
         * Device angle as OrientationEventListener reports it (0 = upright, growing clockwise)
         * to the orientation of the screen content; 45 degree sectors around each axis.
         */
        static OrientationEvent fromDeviceAngle(int angle) {
            if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return UNKNOWN;
            }
            // Example: 100 degrees falls in 45 to 134 and gives REVERSED_LANDSCAPE, with rotation
            // ROTATION_270. Both 0 to 44 and 315 to 359 reach the final return and give PORTRAIT.
            if (angle >= 45 && angle < 135) {
                return REVERSED_LANDSCAPE;
            } else if (angle >= 135 && angle < 225) {
                return REVERSED_PORTRAIT;
            } else if (angle >= 225 && angle < 315) {
                return LANDSCAPE;
            }
            return PORTRAIT;
        }
    }

    public interface OrientationListener {
        void onOrientationChanged(OrientationEvent event);
    }

    /**
     * Handed by the dashboard to its two-axis joysticks.
     */
    public interface Callback {
    }

    private final OrientationEventListener eventListener;
    private OrientationListener listener;
    /**
     * Null until the first valid reading, and null again after disable.
     */
    private OrientationEvent current;

    /**
     * @param rate one of the SensorManager.SENSOR_DELAY_* values
     */
    public JoystickUtils(Context context, int rate) {
        this.eventListener = new OrientationEventListener(context, rate) {
            @Override
            public void onOrientationChanged(int angle) {
                OrientationEvent event = OrientationEvent.fromDeviceAngle(angle);
                // Only changes are passed on; flat or unknown readings keep the last state.
                if (event == OrientationEvent.UNKNOWN || event == current) {
                    return;
                }
                current = event;
                // The listener is read once into a local, so a listener cleared between the check
                // and the call cannot cause a null dereference.
                OrientationListener l = listener;
                if (l != null) {
                    l.onOrientationChanged(event);
                }
            }
        };
    }

    /**
     * A null listener stops the callbacks without disabling the sensor.
     */
    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing on a device without an orientation sensor.
     */
    public void enable() {
        // When no sensor can report orientation, the underlying listener is never enabled and no
        // callbacks arrive.
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public void disable() {
        eventListener.disable();
        current = null;
    }
}
