/*
 * Models a one-pin widget that shows a row of labeled segments, with default labels "Option 1" and
 * "Option 2" built from FORMAT_OPTION_DEFAULT. Labels are replaced by setLabels or by a LABELS
 * property string, which is rejected only when it splits into nothing. isChanged rebuilds the
 * default labels and compares them with the current ones before deferring to the superclass.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.Locale;

public class SegmentedControl extends ColorOnePinWidget {

    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 5;

    public static final String FORMAT_OPTION_DEFAULT = "Option %d";

    private String[] labels;

    public SegmentedControl() {
        super(WidgetType.SEGMENTED_CONTROL);

        labels = new String[MIN_COUNT];
        for (int i = 0; i < MIN_COUNT; i++) {
            // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale;
            // isChanged formats the same way, so the comparison matches.
            labels[i] = String.format(Locale.ENGLISH, FORMAT_OPTION_DEFAULT, i + 1);
        }
    }

    @Override
    public void copy(Widget input) {
        super.copy(input);
        if (input instanceof SegmentedControl) {
            SegmentedControl widget = (SegmentedControl) input;
            this.labels = Arrays.copyOf(widget.labels, widget.labels.length);
        }
    }

    public String[] getLabels() {
        return labels;
    }

    @Override
    public boolean isChanged(Project project) {
        // Any label count other than MIN_COUNT counts as a change.
        if (labels.length != MIN_COUNT) {
            return true;
        }
        for (int i = 0; i < MIN_COUNT; i++) {
            String actual = labels[i];
            String expected = String.format(Locale.ENGLISH, FORMAT_OPTION_DEFAULT, i + 1);
            if (!TextUtils.equals(actual, expected)) {
                return true;
            }
        }
        return super.isChanged(project);
    }

    /**
     * Stores the array as given, with no check against MIN_COUNT or MAX_COUNT.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case LABELS:
                String[] labels = HardwareMessage.split(value);
                // An empty split result is refused: the old labels stay and false is returned. Any
                // non-empty count is accepted.
                if (labels.length != 0) {
                    this.labels = labels;
                    return true;
                }
                return false;
            default:
                return super.setProperty(property, value);
        }
    }
}
