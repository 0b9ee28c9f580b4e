/*
 * Stacking modes for graph series; each constant holds the resource id of its title, read back
 * through getTitleResId.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import app.ids.ResourceIds;

public enum Stacking {

    NO_STACKING(ResourceIds.titleNoStacking),
    STACK(ResourceIds.titleStack),
    STACK_100(ResourceIds.titleStack100);

    private final int titleResId;

    Stacking(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
