package app.widgets;

import android.content.Context;

import app.widget.lifecycle.WidgetLifecycle;

/**
 * Project lifecycle listeners this application adds beside the communication service's own
 * (SensorWidgetManager and WidgetHandlerManager, which the service creates itself).
 */
public class WidgetLifecycleProvider {

    /**
     * This application adds none; the service iterates the array, so it is empty rather than
     * null.
     */
    public WidgetLifecycle[] getLifecycles(Context context) {
        return new WidgetLifecycle[0];
    }
}
