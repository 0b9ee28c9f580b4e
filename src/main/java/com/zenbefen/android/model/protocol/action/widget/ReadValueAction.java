/*
 * Builds hardware requests that read the current value of one widget pin and reuses their
 * instances through a static pool. The public obtain methods take a pooled instance when one is
 * free, or construct a new one, and reset every field from a one-pin widget or from one pin of a
 * multi-pin widget; release returns the instance to the pool. FrequencyReadValueHelper scans a
 * project for active frequency widgets, precomputes a body for each pin to poll, and on each get
 * call hands out pooled actions only for the pins whose interval has elapsed.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;

import java.util.AbstractQueue;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import arrays.ArrayUtils;

/**
 * Model object for hardware action. Used to get current value of pin.
 */
public final class ReadValueAction extends DeviceServerAction {

    public static final Parcelable.Creator<ReadValueAction> CREATOR
            = new Parcelable.Creator<ReadValueAction>() {

        @Override
        public ReadValueAction createFromParcel(Parcel in) {
            return new ReadValueAction(in);
        }

        @Override
        public ReadValueAction[] newArray(int size) {
            return new ReadValueAction[size];
        }
    };

    private int pinIndex;
    private PinType pinType;

    /**
     * After the superclass has released its state, the instance goes back into the shared queue,
     * where the next obtain call can reuse it. The caller must stop using it once it is released.
     */
    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(pinIndex);
        // The pin type is written as its ordinal, or -1 for null, after the pin index; the Parcel
        // constructor reads the two values in this order.
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
    }

    /**
     * The constructors are private, so new instances come only from obtain or from the Parcel
     * creator.
     */
    private ReadValueAction(OnePinWidget pinWidget, int projectId) {
        super(Action.HARDWARE, projectId, pinWidget.getTargetId());

        setBody(getBody(pinWidget, projectId));

        this.pinIndex = pinWidget.getPinIndex();
        this.pinType = pinWidget.getPinType();
    }

    private ReadValueAction(MultiPinWidget pinWidget, int pin, int projectId) {
        super(Action.HARDWARE, projectId, pinWidget.getTargetId());

        setBody(getBody(pinWidget, pin, projectId));

        this.pinIndex = pinWidget.getPinIndex(pin);
        this.pinType = pinWidget.getPinType(pin);
    }

    /**
     * Used by the helper's obtain path with a body that was built ahead of time, so no body is
     * rebuilt per poll.
     */
    private ReadValueAction(int projectId, int targetId, int pinIndex, PinType pinType, String body) {
        super(Action.HARDWARE, projectId, targetId);
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        setBody(body);
    }

    private ReadValueAction(Parcel in) {
        super(in);
        pinIndex = in.readInt();
        {
            int tmpInt = in.readInt();
            // A value of -1 restores null; any other value indexes PinType.values().
            this.pinType = tmpInt == -1 ? null : PinType.values()[tmpInt];
        }
    }

    /** Builds read value body pin widget. */
    private static String getBody(OnePinWidget pinWidget, int projectId) {
        return ActionBodyBuilder.obtain()
                .projectId(projectId)
                .widget(pinWidget)
                .read()
                .build();
    }

    /** Builds read value body for targets. */
    private static String getBody(MultiPinWidget pinWidget, int pin, int projectId) {
        return ActionBodyBuilder.obtain()
                .projectId(projectId)
                .deviceId(pinWidget.getTargetId())
                .widget(pinWidget, pin)
                .read()
                .build();
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    ////////////////////
    // OBTAIN BLOCK ////
    ////////////////////

    private static final AbstractQueue<ReadValueAction> queue = new ConcurrentLinkedQueue<>();

    /** Gets pooled ReadValueAction instance. */
    public static ReadValueAction obtain(OnePinWidget pinWidget, int projectId) {
        ReadValueAction obj = queue.poll();
        if (obj == null) {
            obj = new ReadValueAction(pinWidget, projectId);
        } else {
            // A reused instance still holds the previous request's values, so every field the
            // constructor sets is overwritten here; if a new field were added, leaving it out
            // would leak stale data into the next request.
            obj.setProjectId(projectId);
            obj.setDeviceId(pinWidget.getTargetId());
            obj.setBody(getBody(pinWidget, projectId));
            obj.pinIndex = pinWidget.getPinIndex();
            obj.pinType = pinWidget.getPinType();
        }
        return obj;
    }

    /** Gets pooled ReadValueAction instance. */
    public static ReadValueAction obtain(MultiPinWidget pinWidget, int pin, int projectId) {
        ReadValueAction obj = queue.poll();
        if (obj == null) {
            obj = new ReadValueAction(pinWidget, pin, projectId);
        } else {
            obj.setProjectId(projectId);
            obj.setDeviceId(pinWidget.getTargetId());
            obj.setBody(getBody(pinWidget, pin, projectId));
            obj.pinIndex = pinWidget.getPinIndex(pin);
            obj.pinType = pinWidget.getPinType(pin);
        }
        return obj;
    }

    /** Gets pooled ReadValueAction instance. */
    private static ReadValueAction obtain(int projectId, int targetId, int pinIndex, PinType pinType, String body) {
        // Same reuse rule as the public overloads, but it takes the cached ids, pin data and body
        // directly.
        ReadValueAction obj = queue.poll();
        if (obj == null) {
            obj = new ReadValueAction(projectId, targetId, pinIndex, pinType, body);
        } else {
            obj.setProjectId(projectId);
            obj.setDeviceId(targetId);
            obj.setBody(body);
            obj.pinIndex = pinIndex;
            obj.pinType = pinType;
        }
        return obj;
    }

    /**
     * Keeps, per project id, the pins of active frequency widgets to poll, and turns them into
     * ReadValueAction batches as their intervals expire. offer must run for a project before get
     * returns anything for it.
     */
    public static class FrequencyReadValueHelper {

        /**
         * Maps a project id to the read targets found by the last offer for that project.
         */
        private final SparseArray<ReadValueCache[]> cache = new SparseArray<>();

        public void clear() {
            cache.clear();
        }

        /**
         * Rebuilds and replaces the project's entry; a project with no matching widgets stores an
         * empty array, and get treats that the same as a missing entry. A widget counts only if it
         * is an active FrequencyWidget whose target id is not negative, whose target device is in
         * the project, and whose device connection type is one of onlyConnectionTypes.
         */
        public synchronized void offer(Project project, ConnectionType... onlyConnectionTypes) {
            ReadValueCache[] readValueCaches = new ReadValueCache[0];

            List<Widget> widgets = project.getAllWidgets();
            int projectId = project.getId();
            for (Widget widget : widgets) {
                if (widget instanceof FrequencyWidget && widget.isActive()) {
                    if (widget instanceof OnePinWidget) {
                        OnePinWidget onePinWidget = (OnePinWidget) widget;
                        int targetId = onePinWidget.getTargetId();
                        // containsDevice is checked before getDevice, so getConnectionType is only
                        // called for a device the project has.
                        if (targetId >= 0 && project.containsDevice(targetId)) {
                            ConnectionType connectionType = project.getDevice(targetId)
                                    .getConnectionType();
                            if (ArrayUtils.contains(onlyConnectionTypes, connectionType)) {
                                readValueCaches = ArrayUtils.append(readValueCaches,
                                        new ReadValueCache(onePinWidget, projectId, ((FrequencyWidget) widget).getFrequency()));
                            }
                        }
                    } else if (widget instanceof MultiPinWidget) {
                        MultiPinWidget multiPinWidget = (MultiPinWidget) widget;
                        int targetId = multiPinWidget.getTargetId();
                        // Multi-pin widgets are polled only when split, and then one entry is
                        // added per pin, skipping pins that isPinNotEmpty reports empty.
                        if (targetId >= 0 && project.containsDevice(targetId) && multiPinWidget.isSplit()) {
                            ConnectionType connectionType = project.getDevice(targetId)
                                    .getConnectionType();
                            if (ArrayUtils.contains(onlyConnectionTypes, connectionType)) {
                                int pinsCount = multiPinWidget.getPinsCount();
                                for (int i = 0; i < pinsCount; i++) {
                                    if (!multiPinWidget.isPinNotEmpty(i)) {
                                        continue;
                                    }

                                    readValueCaches = ArrayUtils.append(readValueCaches,
                                            new ReadValueCache(multiPinWidget, i, projectId, ((FrequencyWidget) widget).getFrequency()));
                                }
                            }
                        }
                    }
                }
            }

            cache.put(projectId, readValueCaches);
        }

        public synchronized void remove(Project project) {
            cache.remove(project.getId());
        }

        /**
         * Ticks when more than frequency milliseconds have passed since lastTs, then moves lastTs
         * to now. lastTs starts at 0, so the first check ticks at once. With a frequency of 1000
         * and a tick at time t, the next tick comes at the first check after t + 1000. A frequency
         * of 0 or less never ticks.
         */
        private static boolean isTicked(ReadValueCache cache) {
            long currentTime = System.currentTimeMillis();
            if (cache.frequency > 0 && currentTime > cache.lastTs + cache.frequency) {
                cache.lastTs = currentTime;
                return true;
            }
            return false;
        }

        /**
         * Returns null when the project has no entry or an empty one, and also when no entry has
         * ticked, so callers must check for null and never receive an empty array. Each returned
         * action comes from the pool and should be released after use.
         */
        public synchronized ReadValueAction[] get(int projectId) {
            ReadValueCache[] readValueCaches = cache.get(projectId);
            if (readValueCaches != null && readValueCaches.length > 0) {
                ReadValueAction[] actions = null;
                for (ReadValueCache readValueCache : readValueCaches) {
                    if (isTicked(readValueCache)) {
                        // The prebuilt body is passed in, so a poll costs only a pool lookup and
                        // not a new body.
                        ReadValueAction action = obtain(readValueCache.projectId, readValueCache.targetId, readValueCache.pinIndex, readValueCache.pinType, readValueCache.body);
                        if (actions == null) {
                            actions = new ReadValueAction[]{action};
                        } else {
                            actions = ArrayUtils.append(actions, action);
                        }
                    }
                }
                return actions;
            }
            return null;
        }

        /**
         * One pin to poll: the ids, pin data, request body and interval are fixed when offer runs.
         * lastTs is the only mutable field, and only isTicked changes it, under the helper's lock.
         */
        private static final class ReadValueCache {
            private final String body;
            private final int projectId;
            private final int targetId;
            private final int pinIndex;
            private final PinType pinType;
            private final int frequency;

            private long lastTs;

            ReadValueCache(OnePinWidget pinWidget, int projectId, int frequency) {
                this.projectId = projectId;
                this.targetId = pinWidget.getTargetId();
                this.pinIndex = pinWidget.getPinIndex();
                this.body = getBody(pinWidget, projectId);
                this.pinType = pinWidget.getPinType();
                this.frequency = frequency;
            }

            ReadValueCache(MultiPinWidget pinWidget, int index, int projectId, int frequency) {
                this.projectId = projectId;
                this.targetId = pinWidget.getTargetId();
                this.pinIndex = pinWidget.getPinIndex(index);
                this.pinType = pinWidget.getPinType(index);
                this.body = getBody(pinWidget, index, projectId);
                this.frequency = frequency;
            }
        }

    }

}
