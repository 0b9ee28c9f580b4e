/*
 * Holds the PWM-capable pin indexes and the value range, defaulting to 0..255.
 */
package com.zenbefen.android.model.boards.json;

/**
 * Digital pins that support PWM, and the range of PWM values.
 */
public class PwmGroup {

    public int[] pins;
    private int min = 0;
    private int max = 255;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Linear scan; a null pins array means no pin supports PWM.
     */
    public boolean contains(int pin) {
        if (pins != null) {
            for (int p : pins) {
                if (p == pin) {
                    return true;
                }
            }
        }
        return false;
    }
}
