/*
 * Lists the ways a graph stream's Y axis can be scaled and maps each one to a string resource id
 * for its description.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import app.ids.ResourceIds;

public enum YAxisScale {
    AUTO,
    MINMAX,
    HEIGHT,
    DELTA,
    UNSET;

    /**
     * AUTO and UNSET share the auto description through the default branch.
     */
    public int getScaleDescription() {
        switch (this) {
            case MINMAX:
                return ResourceIds.yAxisScaleMinMax;
            case HEIGHT:
                return ResourceIds.yAxisScaleHeight;
            case DELTA:
                return ResourceIds.yAxisScaleDelta;
            default:
                return ResourceIds.yAxisScaleAuto;
        }
    }
}
