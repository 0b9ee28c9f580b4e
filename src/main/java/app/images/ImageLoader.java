/*
 * Namespace for the Builder type an application may return from its image factory; it has no state
 * and cannot be instantiated.
 */
package app.images;

/**
 * Image handling an application may hand to its dashboard through
 * BaseApplication.createImageFactory().
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * What the application supplies; createImageFactory may return null when it supplies none.
     */
    public interface Builder extends app.widget.base.WidgetHandlerFactory.Listener {
    }
}
