/*
 * Lists the drawing styles for a graph stream and maps each one to an icon drawable id.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import app.ids.Drawables;

/**
 * How a data stream of the super graph is drawn.
 */
public enum GraphType {
    LINE,
    FILLED_LINE,
    BAR,
    BINARY;

    public int getIconResId() {
        // LINE and FILLED_LINE share the default icon, and any style added later gets it too
        // unless it gets its own case.
        switch (this) {
            case BAR:
                return Drawables.ic_bar_graph_24dp;
            case BINARY:
                return Drawables.ic_led_24dp;
            default:
                return Drawables.ic_super_chart_24dp;
        }
    }
}
