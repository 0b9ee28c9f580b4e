/*
 * Swaps in a custom indeterminate drawable from both constructors, but only on devices the system
 * does not report as low on RAM. Otherwise, or if loading runs out of memory, the platform's
 * default indeterminate drawable stays.
 */
package com.zenbefen.android.widget.themed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.ids.Drawables;

public class ThemedProgressBar extends ProgressBar {

    public ThemedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIndeterminateDrawable(context);
    }

    public ThemedProgressBar(Context context) {
        super(context);
        applyIndeterminateDrawable(context);
    }

    private static boolean hasEnoughRam(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the device is treated as low on RAM, so the custom drawable
        // is skipped.
        if (activityManager == null) {
            return false;
        }
        return !activityManager.isLowRamDevice();
    }

    protected void applyIndeterminateDrawable(final Context context) {
        if (hasEnoughRam(context)) {
            try {
                Drawable drawable = ContextCompat.getDrawable(context, Drawables.indeterminateDrawable);
                setIndeterminateDrawable(drawable);
            } catch (OutOfMemoryError ignored) {
            }
        }
    }

}
