/*
 * Fills a text wheel with every SortType in declaration order and labels each one with fixed
 * English text. The four name orders have their own labels, and any other value shows as Custom.
 */
package app.adapters;

import android.content.Context;

import java.util.Arrays;

import app.ui.list.TextAdapter;

import com.zenbefen.android.model.widget.interfaces.weltera.SortType;

/**
 * Wheel of the tile sort orders, one row per SortType.
 */
public class SortTypeAdapter extends TextAdapter {

    public SortTypeAdapter(Context context) {
        super(new Formatter() {
            @Override
            public String format(Object item) {
                switch ((SortType) item) {
                    case DEVICE_NAME_ASC:
                        return "Device name A-Z";
                    case DEVICE_NAME_DESC:
                        return "Device name Z-A";
                    case TEMPLATE_NAME_ASC:
                        return "Template name A-Z";
                    case TEMPLATE_NAME_DESC:
                        return "Template name Z-A";
                    // Every SortType not named in the cases above ends up here.
                    default:
                        return "Custom";
                }
            }
        });
        setItems(Arrays.asList(SortType.values()));
    }
}
