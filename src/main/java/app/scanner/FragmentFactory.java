/*
 * Supplies the scanner screen as a new DefaultCameraFragment on each call.
 */
package app.scanner;

/**
 * Camera fragment factory.
 */
public abstract class FragmentFactory {

    public static BaseFocusFragment create() {
        return new DefaultCameraFragment();
    }

}
