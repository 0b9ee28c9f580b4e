/*
 * Builds a natural cubic spline as an InterpolatedCurve. The steps are: check the inputs, compute
 * interval widths, solve a tridiagonal system forward for the curvature terms, then substitute
 * backward to get each piece's slope and cubic term. The curve has one piece per interval,
 * starting at the left knot.
 */
package interpolation;

import curve.InterpolatedCurve;

/**
 * Natural cubic spline through points whose x values increase: the curve passes every point,
 * has continuous first and second derivatives, and zero curvature at both ends.
 */
public final class CurveInterpolator {

    /**
     * x and y must have the same length, at least 3, with x strictly increasing.
     */
    public InterpolatedCurve interpolate(double[] x, double[] y) {
        // Both checks fail fast with the sizes in the message; fewer than 3 points leaves no
        // interior equation.
        if (x.length != y.length) {
            throw new IllegalArgumentException("x and y differ in length: " + x.length + " != " + y.length);
        }
        if (x.length < 3) {
            throw new IllegalArgumentException("at least 3 points are needed, got " + x.length);
        }
        // n intervals between n + 1 points.
        int n = x.length - 1;
        double[] h = new double[n];
        for (int i = 0; i < n; i++) {
            h[i] = x[i + 1] - x[i];
            // Duplicate or falling x values would make a width of zero or less and later divide by
            // zero, so they are rejected here.
            if (h[i] <= 0) {
                throw new IllegalArgumentException("x values must increase, x[" + i + "]=" + x[i] + ", x[" + (i + 1) + "]=" + x[i + 1]);
            }
        }

        // Tridiagonal system for the second-derivative terms c, solved forwards then back.
        double[] mu = new double[n];
        double[] z = new double[n + 1];
        for (int i = 1; i < n; i++) {
            double g = 2d * (x[i + 1] - x[i - 1]) - h[i - 1] * mu[i - 1];
            mu[i] = h[i] / g;
            // The numerator equals 3 times the difference of neighbouring slopes,
            // (y[i+1]−y[i])/h[i] − (y[i]−y[i−1])/h[i−1]. It is written over a common denominator.
            z[i] = (3d * (y[i + 1] * h[i - 1] - y[i] * (x[i + 1] - x[i - 1]) + y[i - 1] * h[i])
                    / (h[i - 1] * h[i]) - h[i - 1] * z[i - 1]) / g;
        }

        double[] b = new double[n];
        double[] c = new double[n + 1];
        double[] d = new double[n];
        // Example for x {0,1,2} and y {0,1,0}: the forward pass gives mu[1]=0.25 and z[1]=−1.5.
        // Here it gives c={0,−1.5,0}, b={1.5,0} and d={−0.5,0.5}, so both pieces reach 1 at x=1.
        for (int j = n - 1; j >= 0; j--) {
            c[j] = z[j] - mu[j] * c[j + 1];
            // Chosen so each piece ends exactly at y[j+1] when t = h[j].
            b[j] = (y[j + 1] - y[j]) / h[j] - h[j] * (c[j + 1] + 2d * c[j]) / 3d;
            d[j] = (c[j + 1] - c[j]) / (3d * h[j]);
        }

        double[] a = new double[n];
        double[] cc = new double[n];
        double[] knots = new double[n + 1];
        // a takes the left y value of each piece; the last y is met through the last piece's
        // polynomial rather than stored.
        System.arraycopy(y, 0, a, 0, n);
        // c[n] is dropped because it belongs to no piece; it only served as the end condition.
        System.arraycopy(c, 0, cc, 0, n);
        System.arraycopy(x, 0, knots, 0, n + 1);
        return new InterpolatedCurve(knots, a, b, cc, d);
    }
}
