/*
 * Getter and setter pair for the write throttle interval in milliseconds.
 */
package com.zenbefen.android.model.widget;

/**
 * A widget whose writes to the device are throttled to one per frequency milliseconds.
 */
public interface WriteFrequencyWidget {

    int getFrequency();

    void setFrequency(int frequency);
}
