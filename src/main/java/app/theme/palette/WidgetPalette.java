/*
 * Builds a theme's resolved colour list and gradient arrays once, at construction, by passing
 * theme colour indexes through AppTheme.parseColor. The two-argument constructor sets up the
 * gradients. The other constructors chain to it with withGradients true and then append palette
 * colours, taken either from the theme's customized palette or from the given indexes. The
 * inverted gradients are reversed copies made at the same time, and the marker getters return the
 * same arrays as the named getters.
 */
package app.theme.palette;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.Body;

import java.util.Arrays;

/**
 * Resolved (ARGB) colours of a theme's widget palette plus its warm and cold gradients, the
 * targets of the gradient markers AppTheme.GRADIENT_WARM, GRADIENT_COLD and their inverted forms.
 */
public class WidgetPalette {

    /**
     * Starts empty so addColor can always copy and extend it; a palette without colours is an
     * empty array, never null.
     */
    private int[] colors = new int[0];
    /**
     * The gradient arrays stay null when gradients are not requested, when the theme has no widget
     * body, or when the theme gives no gradient indexes.
     */
    private int[] warmGradient;
    private int[] coldGradient;
    private int[] reversedWarmGradient;
    private int[] reversedColdGradient;

    /** The theme's customized palette and its gradients. */
    public WidgetPalette(AppTheme appTheme) {
        this(appTheme, true);
        // The body is looked up again because the chained constructor does not keep it; with no
        // body, the palette colours stay empty.
        Body body = appTheme.widgetSettings != null ? appTheme.widgetSettings.body : null;
        if (body != null) {
            addColors(appTheme, body.getCustomizedPalette());
        }
    }

    /** An empty palette; with withGradients the theme's gradients are resolved too. */
    public WidgetPalette(AppTheme appTheme, boolean withGradients) {
        if (withGradients) {
            Body body = appTheme.widgetSettings != null ? appTheme.widgetSettings.body : null;
            if (body != null) {
                warmGradient = resolve(appTheme, body.getWarmGradient());
                coldGradient = resolve(appTheme, body.getColdGradient());
                reversedWarmGradient = reverse(warmGradient);
                reversedColdGradient = reverse(coldGradient);
            }
        }
    }

    /** The colours at the given theme colour indexes, with the theme's gradients. */
    public WidgetPalette(AppTheme appTheme, int[] paletteIndexes) {
        this(appTheme, true);
        addColors(appTheme, paletteIndexes);
    }

    private void addColors(AppTheme appTheme, int[] indexes) {
        if (indexes == null) {
            return;
        }
        for (int index : indexes) {
            addColor(appTheme.parseColor(index));
        }
    }

    private static int[] resolve(AppTheme appTheme, int[] indexes) {
        // An empty index array also yields null, so hasGradients treats an empty gradient the same
        // as a missing one.
        if (indexes == null || indexes.length == 0) {
            return null;
        }
        int[] result = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            result[i] = appTheme.parseColor(indexes[i]);
        }
        return result;
    }

    private static int[] reverse(int[] gradient) {
        if (gradient == null) {
            return null;
        }
        int[] result = new int[gradient.length];
        for (int i = 0; i < gradient.length; i++) {
            // Example: [a, b, c] becomes [c, b, a]. The result is a new array, so the forward
            // gradient is left unchanged.
            result[i] = gradient[gradient.length - 1 - i];
        }
        return result;
    }

    /** Appends an ARGB colour. */
    public void addColor(int color) {
        // Grows the array by one element per call, copying the whole array each time.
        colors = Arrays.copyOf(colors, colors.length + 1);
        colors[colors.length - 1] = color;
    }

    public boolean hasGradients() {
        // Both gradients must be present; a theme that supplies only one of them reports false.
        return warmGradient != null && coldGradient != null;
    }

    /**
     * The getters return the stored arrays themselves, so writing into a returned array changes
     * this palette.
     */
    public int[] getWarmGradient() {
        return warmGradient;
    }

    public int[] getColdGradient() {
        return coldGradient;
    }

    public int[] getReversedWarmGradient() {
        return reversedWarmGradient;
    }

    public int[] getReversedColdGradient() {
        return reversedColdGradient;
    }

    /** The colours of the AppTheme.GRADIENT_WARM marker (Integer.MAX_VALUE). */
    public int[] getMaxValueColors() {
        return warmGradient;
    }

    /** The colours of the AppTheme.GRADIENT_COLD marker (Integer.MIN_VALUE). */
    public int[] getMinValueColors() {
        return coldGradient;
    }

    /** The colours of the AppTheme.GRADIENT_WARM_INVERTED marker (Integer.MAX_VALUE - 1). */
    public int[] getMaxValueMinusOneColors() {
        return reversedWarmGradient;
    }

    /** The colours of the AppTheme.GRADIENT_COLD_INVERTED marker (Integer.MIN_VALUE + 1). */
    public int[] getMinValuePlusOneColors() {
        return reversedColdGradient;
    }
}
