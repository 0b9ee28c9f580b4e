/*
 * Abstract base for theme-aware slider views. Subclasses supply applyTheme, setColor, setMax and
 * setProgress, and report value changes through the listener set by setOnSliderChangedListener.
 */
package com.zenbefen.android.widget.dashboard.views.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbefen.android.themes.AppTheme;

public abstract class BaseSliderView extends FrameLayout {

    /**
     * Null until a listener is set, so subclasses check it before each callback.
     */
    protected OnSliderChangedListener onSliderChangedListener;

    public BaseSliderView(Context context) {
        super(context);
    }

    public BaseSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void applyTheme(AppTheme theme);

    public OnSliderChangedListener getOnSliderChangedListener() {
        return onSliderChangedListener;
    }

    public abstract void setColor(int color);

    public abstract void setMax(float max);

    public void setOnSliderChangedListener(OnSliderChangedListener onSliderChangedListener) {
        this.onSliderChangedListener = onSliderChangedListener;
    }

    public abstract void setProgress(float value);

    public interface OnSliderChangedListener {

        void onValueChanged(BaseSliderView slider, float value);

        void onValueChangeFinished(BaseSliderView slider, float value);
    }
}
