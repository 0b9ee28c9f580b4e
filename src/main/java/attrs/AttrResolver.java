package attrs;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Resolves theme attributes and named colours.
 */
public final class AttrResolver {

    private AttrResolver() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * The colour resource named key as it resolves under the given night mode
     * (Configuration.UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO).
     */
    public static int resolveInt(Context context, int mode, String key) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.uiMode = mode | (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        Context modeContext = context.createConfigurationContext(configuration);
        int colorResId = modeContext.getResources().getIdentifier(key, "color", modeContext.getPackageName());
        if (colorResId == 0) {
            throw new IllegalArgumentException("No colour named " + key);
        }
        return ContextCompat.getColor(modeContext, colorResId);
    }

    /** The attribute's data in the view's theme; the theme must set it. */
    public static int resolveViewInt(View view, int attrResId) {
        TypedValue typedValue = resolveAttribute(view.getContext(), attrResId);
        if (typedValue == null) {
            throw new IllegalArgumentException(view.getClass().getCanonicalName()
                    + " requires a value for the attribute " + attrResId + " in its theme");
        }
        return typedValue.data;
    }
}
