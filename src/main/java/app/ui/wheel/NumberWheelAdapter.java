/*
 * Builds a fixed list of integers for a time-picker wheel, choosing the list from the mode. Each
 * item is formatted through a formatter that maps the two sun markers to localized words and every
 * other value to two digits.
 */
package app.ui.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ids.ResourceIds;
import app.ui.list.TextAdapter;

import com.zenbefen.android.model.additional.Time;

/**
 * Integer wheel of the time picker. The mode picks the range: 0 seconds and 1 minutes (0 to 59),
 * 2 hours 0 to 23, 3 hours 1 to 12; 4 and 5 are 2 and 3 with Time.SUNRISE and Time.SUNSET first.
 * Numbers show with two digits, e.g. 7 as "07".
 */
public class NumberWheelAdapter extends TextAdapter {

    public NumberWheelAdapter(final Context context, int mode) {
        super(new Formatter() {
            @Override
            public String format(Object item) {
                // The items are always Integers here, since the constructor adds nothing else to
                // the list.
                int value = (Integer) item;
                if (value == Time.SUNRISE) {
                    return context.getString(ResourceIds.sunrise);
                } else if (value == Time.SUNSET) {
                    return context.getString(ResourceIds.sunset);
                }
                // Locale.ENGLISH keeps ASCII digits whatever the device locale is; values never
                // exceed 59 here, so two digits always suffice.
                return String.format(Locale.ENGLISH, "%02d", value);
            }
        });

        List<Integer> items = new ArrayList<>();
        if (mode == 4 || mode == 5) {
            items.add(Time.SUNRISE);
            items.add(Time.SUNSET);
        }
        // Mode 5 example: sunrise, sunset, then 1 to 12, giving 14 items. Modes 0 and 1, and any
        // mode not listed, fall back to 0 to 59.
        int from = 0;
        int to = 59;
        if (mode == 2 || mode == 4) {
            to = 23;
        } else if (mode == 3 || mode == 5) {
            from = 1;
            to = 12;
        }
        for (int i = from; i <= to; i++) {
            items.add(i);
        }
        setItems(items);
    }
}
