/*
 * Exposes one integer string resource id, fixed in a static initializer.
 */
package app.res.ids;

public abstract class StringResId {
    public static final int stringId;

    static {
        stringId = 2131952356;
    }
}
