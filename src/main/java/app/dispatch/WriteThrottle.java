/*
 * Rate-limits value writes per pin. throttle tells the caller whether to send a write now or leave
 * it here, and only the newest held write is kept for each FastActionKey. A flush task posted on
 * the dispatcher's handler sends held writes through onAction once their frequency has passed
 * since the last send. The task keeps reposting itself until nothing is pending, and the scheduled
 * flag stops throttle from queuing a second one.
 */
package app.dispatch;

import android.os.Handler;

import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles write frequency for widgets with frequency set.
 * Discards the previous pending write and sends the most recent one.
 */
public final class WriteThrottle {

    private final ConcurrentHashMap<FastActionKey, ThrottleEntry> pendingWrites = new ConcurrentHashMap<>();
    /**
     * Time of the last write that was sent or allowed through, per pin. It is compared against the
     * widget frequency.
     */
    private final ConcurrentHashMap<FastActionKey, Long> lastWriteTimes = new ConcurrentHashMap<>();

    private static class ThrottleEntry {
        WriteValueAction action;
        int frequency;
        ThrottleEntry(WriteValueAction action, int frequency) {
            this.action = action;
            this.frequency = frequency;
        }
    }

    private final Handler handler;
    private final ActionDispatcher dispatcher;

    private boolean scheduled = false;
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (pendingWrites.size() > 0) {
                // The repost delay is half the smallest frequency among the entries seen in this
                // pass, with 1000 ms as the starting upper bound.
                int minFrequency = 1000;
                Enumeration<FastActionKey> enumeration = pendingWrites.keys();
                while (enumeration.hasMoreElements()) {
                    FastActionKey key = enumeration.nextElement();
                    ThrottleEntry entry = pendingWrites.get(key);
                    if (entry == null) {
                        pendingWrites.remove(key);
                        continue;
                    }
                    Long lastTime = lastWriteTimes.get(key);
                    minFrequency = Math.min(minFrequency, entry.frequency);
                    // Example with a frequency of 200 ms: a send at t=0 records 0, a write at t=50
                    // is held, and the flush at t=150 finds 150 < 200 and waits. The repost at
                    // t=250 then sends the write and records 250.
                    if (lastTime == null || System.currentTimeMillis() - lastTime >= entry.frequency) {
                        pendingWrites.remove(key);
                        lastWriteTimes.put(key, System.currentTimeMillis());
                        dispatcher.onAction(entry.action);
                    }
                }
                // Reposts even when this pass emptied the map. The next pass then finds nothing
                // and clears scheduled.
                handler.postDelayed(this, minFrequency/2); // update 2 times faster then min frequency.
            } else {
                scheduled = false;
            }

        }
    };

    WriteThrottle(ActionDispatcher dispatcher, Handler handler) {
        this.handler = handler;
        this.dispatcher = dispatcher;
    }

    public void reset() {
        handler.removeCallbacks(flushTask);
        scheduled = false;
        // Held writes stay in the map and are flushed only after a later throttle call schedules
        // the task again.
        lastWriteTimes.clear();
    }

    /**
     * Check if action should be throttled or immediately sent.
     * @param action action.
     * @param frequencyWidget widget with frequency.
     * @return true - if action should be throttled, false - if not.
     */
    public boolean throttle(WriteValueAction action, WriteFrequencyWidget frequencyWidget) {
        FastActionKey key = new FastActionKey(action);
        // Immediate writes skip throttling. Any held write for the pin is discarded, the send time
        // is recorded, and the flush task is cancelled if nothing else is pending.
        if (action.isImmediate()) {
            pendingWrites.remove(key);
            lastWriteTimes.put(key, System.currentTimeMillis());
            if (pendingWrites.size() == 0 && scheduled) {
                handler.removeCallbacks(flushTask);
                scheduled = false;
            }
            return false;
        }

        ThrottleEntry pending = pendingWrites.get(key);
        int pendingFrequency = frequencyWidget.getFrequency();
        if (pending != null) {
            // Replaces the held action but keeps the frequency stored when the entry was created.
            pending.action = action;
            pendingWrites.put(key, pending);
            if (!scheduled) {
                handler.postDelayed(flushTask, 100);
                scheduled = true;
            }
            return true;
        } else {
            Long lastEventTime = lastWriteTimes.get(key);
            // The write is held only if the last send for this pin was within the widget
            // frequency. Otherwise it goes through now and its time is recorded.
            if (lastEventTime != null && (System.currentTimeMillis() - lastEventTime) <= pendingFrequency) {
                pendingWrites.put(key, new ThrottleEntry(action, pendingFrequency));
                if (!scheduled) {
                    handler.postDelayed(flushTask, 100);
                    scheduled = true;
                }
                return true;
            }
            lastWriteTimes.put(key, System.currentTimeMillis());
            return false;
        }
    }
}
