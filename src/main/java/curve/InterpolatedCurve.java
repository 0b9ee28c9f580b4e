/*
 * Evaluates a piecewise cubic: value finds the piece whose knot lies at or below x, then computes
 * that piece's polynomial in the offset from that knot. Knots must be sorted for the binary
 * search, and a to d hold one entry fewer than knots.
 */
package curve;

import java.util.Arrays;

/**
 * Piecewise cubic curve through a set of knots: between knots[i] and knots[i + 1] the value is
 * a[i] + b[i]·t + c[i]·t² + d[i]·t³ with t = x − knots[i]. Outside the knots the end pieces are
 * extended.
 */
public final class InterpolatedCurve {

    private final double[] knots;
    private final double[] a;
    private final double[] b;
    private final double[] c;
    private final double[] d;

    public InterpolatedCurve(double[] knots, double[] a, double[] b, double[] c, double[] d) {
        this.knots = knots;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public double value(double x) {
        int i = Arrays.binarySearch(knots, x);
        if (i < 0) {
            // A miss returns minus the insertion point minus one, so this gives the knot just
            // below x. For knots {0,1,2} and x=1.5 the search returns -3, giving i=1. For x below
            // the first knot i becomes -1, which the clamp raises to 0.
            i = -i - 2;
        }
        // The last knot and anything beyond it use the last piece.
        i = Math.max(0, Math.min(i, a.length - 1));
        double t = x - knots[i];
        // Horner form of a + b·t + c·t² + d·t³, using three multiplications.
        return a[i] + t * (b[i] + t * (c[i] + t * d[i]));
    }
}
