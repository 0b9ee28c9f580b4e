/*
 * Exposes public static methods that each forward their arguments unchanged to a static method of
 * the superclass and return its result. No method adds logic or state of its own, so any change in
 * behaviour lies in the superclass methods they call. A caller can use these names without naming
 * the superclass.
 */
package util.ranges;

public abstract class RangesKt extends g9.i_2 {
    public static int mod(int a, int b) {
        return g9.i_2.b(a, b);
    }

    public static int differenceModulo(int a, int b) {
        return g9.i_2.c(a, b);
    }

    public static long modLong(long a, long b) {
        return g9.i_2.d(a, b);
    }

    public static int lastElement(int first, int last, int step) {
        return g9.i_2.e(first, last, step);
    }

    public static long lastElementLong(long first, long last, long step) {
        return g9.i_2.f(first, last, step);
    }

    public static g9.a_2 intRange(int start, int endInclusive) {
        return g9.i_2.g(start, endInclusive);
    }

    public static g9.a_2 reversed(g9.a_2 range, int self) {
        return g9.i_2.h(range, self);
    }

    public static g9.c_2 intProgression(int start, int end) {
        return g9.i_2.i(start, end);
    }
}
