/*
 * Maps a mode name to a tile kind and each kind to its template class, so parsing can pick the
 * right TileTemplate subclass.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

/**
 * Kind of a tile template; the JSON "mode" field selects the template class.
 */
public enum TileMode {
    PAGE,
    BUTTON,
    DIMMER;

    /** Unknown names fall back to PAGE. */
    public static TileMode find(String mode) {
        // The match is exact and case-sensitive, so "button" or null returns PAGE.
        for (TileMode tileMode : values()) {
            if (tileMode.name().equals(mode)) {
                return tileMode;
            }
        }
        return PAGE;
    }

    public Class<? extends TileTemplate> getTemplateClass() {
        switch (this) {
            case BUTTON:
                return ButtonTileTemplate.class;
            case DIMMER:
                return DimmerTileTemplate.class;
            // PAGE and any mode without its own case use PageTileTemplate.
            default:
                return PageTileTemplate.class;
        }
    }
}
