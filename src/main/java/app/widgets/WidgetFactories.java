package app.widgets;

import app.images.ImageLoader;

/**
 * Factories this application adds to the dashboard's own.
 */
public final class WidgetFactories {

    private WidgetFactories() {
    }

    /**
     * This application adds no image handling of its own, so it returns null and the dashboard
     * keeps its built-in handlers (callers of createImageFactory skip a null).
     */
    public static ImageLoader.Builder createBuilder() {
        return null;
    }
}
