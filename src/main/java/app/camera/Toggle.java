/*
 * Wraps one enabled flag. Instances come only from the two static factories, because the
 * constructor is private.
 */
package app.camera;

public final class Toggle {
    private boolean enabled;

    private Toggle(boolean enabled) {
        this.enabled = enabled;
    }

    public static Toggle of(boolean enabled) {
        return new Toggle(enabled);
    }

    public static Toggle disabled() {
        return new Toggle(false);
    }
}
