/*
 * A TextAdapter whose formatter shows each item through toString, with a null item shown as an
 * empty string.
 */
package app.ui.wheel;

import app.ui.list.TextAdapter;

/**
 * Wheel of plain text rows: each item is shown as its own text (device names, menu labels, time
 * zones).
 */
public class DeviceNameAdapter extends TextAdapter {

    public DeviceNameAdapter() {
        super(new Formatter() {
            @Override
            public String format(Object item) {
                return item == null ? "" : item.toString();
            }
        });
    }
}
