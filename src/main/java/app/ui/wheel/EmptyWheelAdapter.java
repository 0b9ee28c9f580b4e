/*
 * A TextAdapter filled at construction with the default locale's AM and PM strings from
 * DateFormatSymbols; its formatter only turns each item into a string.
 */
package app.ui.wheel;

import java.text.DateFormatSymbols;
import java.util.Arrays;

import app.ui.list.TextAdapter;

/**
 * The AM/PM wheel of the 12-hour time picker: index 0 is AM and index 1 is PM, in the device
 * locale's words.
 */
public class EmptyWheelAdapter extends TextAdapter {

    public EmptyWheelAdapter() {
        super(new Formatter() {
            @Override
            public String format(Object item) {
                return String.valueOf(item);
            }
        });
        setItems(Arrays.asList(DateFormatSymbols.getInstance().getAmPmStrings()));
    }
}
