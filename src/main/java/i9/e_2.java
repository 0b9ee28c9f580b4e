/*
 * Static facade: each method passes its arguments unchanged to the static method of the same name
 * in j_2, except a, which passes them to h_2.
 */
package i9;

import c9.l_2;

import java.util.Iterator;
import java.util.List;

public abstract class e_2 extends j_2 {

    public static d_2 a(Iterator iterator) {
        return h_2.a(iterator);
    }

    public static Iterable c(d_2 sequence) {
        return j_2.c(sequence);
    }

    public static d_2 d(d_2 sequence, int count) {
        return j_2.d(sequence, count);
    }

    /**
     * All nine parameters, mask and marker included, are passed on exactly as given; no defaults
     * are filled in here.
     */
    public static String g(d_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, l_2 transform, int mask, Object marker) {
        return j_2.g(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static d_2 h(d_2 sequence, l_2 transform) {
        return j_2.h(sequence, transform);
    }

    public static List i(d_2 sequence) {
        return j_2.i(sequence);
    }
}
