/*
 * Holds the read interval and the time of the last read request. Together they decide whether the
 * next read may be sent yet.
 */
package com.zenbefen.android.model.widget.displays;

/**
 * A display widget that reads its pin every frequency milliseconds (0 means push only).
 */
public interface FrequencyWidget {

    int getFrequency();

    void setFrequency(int frequency);

    /** Time of the last read request, so reads are not sent more often than frequency. */
    long getLastRequestTS();

    void setLastRequestTS(long time);
}
