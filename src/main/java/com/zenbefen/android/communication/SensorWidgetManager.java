/*
 * Keeps device sensors registered while a project has sensor widgets that need them, and forwards
 * their readings as strings to the communication handler. One shared listener serves every sensor.
 * activeSensors holds the registered Sensor for each Android sensor type, and listenerCounts holds
 * how many widgets use it. onLoad and onWidgetListUpdate register sensors and raise counts,
 * onRefresh lowers counts and unregisters at zero, and stop unregisters everything and resets both
 * maps. Readings are posted through CommunicationHandler, so widget updates run on its thread
 * rather than in the sensor callback.
 */
package com.zenbefen.android.communication;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;

import app.widget.lifecycle.WidgetLifecycle;

/**
 * UI sensor widget manager is responsible for managing sensors
 */
public final class SensorWidgetManager implements WidgetLifecycle {

    private final SensorManager sensorManager;
    private final CommunicationHandler handler;

    /**
     * Keyed by Android sensor type constant; an entry exists only while that sensor is registered
     * with the listener.
     */
    private final SparseArray<Sensor> activeSensors = new SparseArray<>();
    /**
     * For each sensor type, the number of sensor widgets counted against the registered sensor;
     * onRefresh stores it clamped at zero.
     */
    private final SparseIntArray listenerCounts = new SparseIntArray();

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent event) {
            final Sensor sensor = event.sensor;
            // Readings from sensor types that have no widget mapping are dropped.
            final WidgetType widgetType = SensorWidgetManager.fromSensorType(sensor.getType());
            if (widgetType == null) {
                return;
            }
            String valueString;
            final float[] values = event.values;
            switch (widgetType) {
                case GRAVITY:
                case ACCELEROMETER:
                    // Gravity and accelerometer send all three axes, combined into one string by
                    // HardwareMessage.create.
                    valueString = HardwareMessage.create(values[0], values[1], values[2]);
                    break;
                case PROXIMITY:
                    // A reading below half the sensor's maximum range counts as near and sends
                    // "1"; for example, with a range of 5, a reading of 0 gives "1" and a reading
                    // of 5 gives "0".
                    final int result = Float.compare(values[0], sensor.getMaximumRange() / 2f);
                    valueString = result < 0 ? "1" : "0";
                    break;
                default:
                    // Light, humidity, temperature and pressure send the first value truncated
                    // toward zero, so 23.7 becomes "23".
                    valueString = String.valueOf((int) values[0]);
                    break;
            }
            handler.postSensorValue(widgetType, valueString);
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int i) {

        }
    };

    SensorWidgetManager(final Context context, final CommunicationHandler handler) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.handler = handler;
    }

    /**
     * Returns null when the device has no sensor service or no default sensor of this type, and in
     * that case nothing is registered.
     */
    private Sensor registerSensor(final int sensorType) {
        if (sensorManager == null) {
            return null;
        }

        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            return sensor;
        }
        return null;
    }

    /**
     * Returns -1 for widget types that are not backed by a sensor; every caller skips those
     * widgets.
     */
    private static int toSensorType(WidgetType widgetType) {
        switch (widgetType) {
            case GRAVITY:
                return Sensor.TYPE_GRAVITY;
            case LIGHT:
                return Sensor.TYPE_LIGHT;
            case HUMIDITY:
                return Sensor.TYPE_RELATIVE_HUMIDITY;
            case PROXIMITY:
                return Sensor.TYPE_PROXIMITY;
            case ACCELEROMETER:
                return Sensor.TYPE_ACCELEROMETER;
            case TEMPERATURE:
                return Sensor.TYPE_AMBIENT_TEMPERATURE;
            case BAROMETER:
                return Sensor.TYPE_PRESSURE;
            default:
                return -1;
        }
    }

    /**
     * Inverse of toSensorType; unmapped sensor types return null.
     */
    private static WidgetType fromSensorType(int sensorType) {
        switch (sensorType) {
            case Sensor.TYPE_GRAVITY:
                return WidgetType.GRAVITY;
            case Sensor.TYPE_LIGHT:
                return WidgetType.LIGHT;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                return WidgetType.HUMIDITY;
            case Sensor.TYPE_PROXIMITY:
                return WidgetType.PROXIMITY;
            case Sensor.TYPE_ACCELEROMETER:
                return WidgetType.ACCELEROMETER;
            case Sensor.TYPE_PRESSURE:
                return WidgetType.BAROMETER;
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                return WidgetType.TEMPERATURE;
            default:
                return null;
        }
    }

    //=====================================================
    // WidgetLifecycle
    //=====================================================

    @Override
    public void onLoad(Project project) {
        //register sensors for all widgets of the project
        onWidgetListUpdate(project, project.getWidgets());
    }

    @Override
    public void onRefresh(Project project) {
        if (sensorManager == null) {
            return; //no sensor support
        }

        //release sensors used by the project's sensor widgets
        Widget[] sensorWidgets = project.getWidgetsByGroup(WidgetGroup.SENSORS);

        int sensorType;
        for (Widget sensorWidget : sensorWidgets) {
            sensorType = toSensorType(sensorWidget.getType());
            if (sensorType == -1) {
                continue;
            }

            // Each widget releases one count. With two light widgets, the count goes from 2 to 1
            // on the first and from 1 to 0 on the second, which unregisters the sensor and drops
            // it from activeSensors.
            Sensor sensor = activeSensors.get(sensorType);
            if (sensor != null) {
                int counts = listenerCounts.get(sensorType, 0);
                counts = counts - 1;
                listenerCounts.put(sensorType, Math.max(counts, 0));

                if (counts <= 0) {
                    sensorManager.unregisterListener(sensorListener, sensor);

                    activeSensors.remove(sensorType);
                }
            }
        }
    }

    @Override
    public void onWidgetListUpdate(Project project, WidgetList newList) {
        if (sensorManager == null) {
            return; //no sensor support
        }

        //register sensors used by the sensor widgets
        Widget[] sensorWidgets = newList.getWidgetsByGroup(WidgetGroup.SENSORS);

        int sensorType;
        for (Widget sensorWidget : sensorWidgets) {
            sensorType = toSensorType(sensorWidget.getType());
            if (sensorType == -1) {
                continue;
            }

            Sensor sensor = activeSensors.get(sensorType);
            if (sensor == null) {
                // The first widget of a type registers the sensor; later widgets of that type
                // reuse it and only raise the count.
                sensor = registerSensor(sensorType);

                if (sensor != null) {
                    activeSensors.put(sensorType, sensor);
                }
            }

            // When the device lacks the sensor, no count is kept, so the next widget of that type
            // tries to register again.
            if (sensor != null) {
                int counts = listenerCounts.get(sensorType, 0);
                counts = counts + 1;
                listenerCounts.put(sensorType, counts);
            }
        }
    }

    @Override
    public void stop() {
        if (sensorManager == null) {
            return; //no sensor support
        }

        final int sensorsCount = activeSensors.size();
        Sensor sensor;
        for (int i = 0; i < sensorsCount; i++) {
            sensor = activeSensors.valueAt(i);
            if (sensor != null) {
                sensorManager.unregisterListener(sensorListener, sensor);
            }
        }

        // Clearing both maps after unregistering lets a later onLoad start counts from zero and
        // register sensors anew.
        listenerCounts.clear();
        activeSensors.clear();
    }

}
