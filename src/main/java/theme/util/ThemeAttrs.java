/*
 * Static helpers that read colors from the theme through AttrResolver and blend them with
 * ColorUtils. The blending helpers build on one another: blendViewColors resolves two view
 * attributes and passes them to applyAlphaFactor, which scales the second color's alpha and then
 * composites it over the first through withAlpha.
 */
package theme.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import attrs.AttrResolver;

public abstract class ThemeAttrs {

    /**
     * Returns the resolved value's data field whenever the resolver gives a non-null TypedValue;
     * the value's type is not checked. def is used only for a null result.
     */
    public static int getAttrColor(Context context, int attrResId, int def) {
        TypedValue typedValue = AttrResolver.resolveAttribute(context, attrResId);

        if (typedValue != null) {
            return typedValue.data;
        }

        return def;
    }

    public static int getColorByKey(Context context, int mode, String key) {
        return AttrResolver.resolveInt(context, mode, key);
    }

    public static int getViewAttrColor(View view, int attrResId) {
        return AttrResolver.resolveViewInt(view, attrResId);
    }

    public static int getViewAttrColorOrDefault(View view, int attrResId, int def) {
        return getAttrColor(view.getContext(), attrResId, def);
    }

    /**
     * compositeColors draws its first argument over its second, so alpha is a full ARGB color laid
     * over color, and the result's alpha combines both.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.compositeColors(alpha, color);
    }

    /**
     * The alpha of alphaColor is scaled and rounded, so 200 with factor 0.5 gives 100. Factors
     * above 1 are capped at 255 (255 × 1.2 = 306 becomes 255).
     */
    public static int applyAlphaFactor(int color, int alphaColor, float alphaFactor) {
        return withAlpha(color, ColorUtils.setAlphaComponent(alphaColor,
                        Math.min(255, Math.round(Color.alpha(alphaColor) * alphaFactor))));
    }

    /**
     * The second attribute's color, with its alpha scaled by alphaFactor, is drawn over the first
     * attribute's color.
     */
    public static int blendViewColors(View forView, int colorAttr1, int colorAttr2, float alphaFactor) {
        return ThemeAttrs.applyAlphaFactor(getViewAttrColor(forView, colorAttr1),
                getViewAttrColor(forView, colorAttr2),
                alphaFactor
        );
    }

}
