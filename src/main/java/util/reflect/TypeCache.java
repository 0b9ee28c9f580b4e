/*
 * Gives static access to one shared cache object, created when the class initializes.
 */
package util.reflect;

import app.camera2.d1_2;
import app.camera2.e1_2;

public abstract class TypeCache {

    private static final e1_2 cache = new e1_2(h0.b_2.a());

    public static d1_2 forClass(Class type) {
        return cache.b(type);
    }
}
