/*
 * A themed on/off switch with a background and a thumb image loaded from resources; the thumb
 * slides between the left and right padding edges. The checked value is only the thumb's selected
 * flag, which starts true. Clicks and toggle flip it with an animation, while setChecked jumps the
 * thumb, and before the first measure it defers the jump with a posted Runnable. onMeasure
 * stretches the thumb to the layout's height, and applyTheme2 recolors the thumb fill and the
 * background stroke from the theme's switch style.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.SwitchStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.DimenRes;
import app.ids.Drawables;
import app.ids.ResourceIdsSecondary;

import app.util.OSUtil;

public final class SwitchButton extends LinearLayout implements Checkable, ThemeListener {

    private ImageView thumb;
    private OnCheckedChangeListener checkedChangeListener;

    /**
     * A single cached Runnable, so that a pending post from setChecked can be removed in
     * onDetachedFromWindow.
     */
    private Runnable checkChange;
    private String themeName;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(Drawables.switchBackground);

        Resources res = getResources();

        int height = res.getDimensionPixelSize(DimenRes.switchMinHeight);
        setMinimumHeight(height);
        setMinimumWidth(res.getDimensionPixelSize(DimenRes.switchMinWidth));

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(Drawables.switchThumb);
        // The switch starts checked, and the thumb is placed at the right edge once the view is
        // laid out.
        imageView.setSelected(true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        addView(imageView, layoutParams);
        this.thumb = imageView;

        // Clicks toggle the switch with an animation and notify the checked listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    protected void animateThumb() {
        if (thumb.isSelected()) {
            ViewCompat.animate(thumb)
                    .x(getWidth() - thumb.getWidth() - getPaddingRight())
                    .setDuration(getResources().getInteger(ResourceIdsSecondary.switchAnimationDuration))
                    .start();
        } else {
            ViewCompat.animate(thumb)
                    .x(getPaddingLeft())
                    .setDuration(getResources().getInteger(ResourceIdsSecondary.switchAnimationDuration))
                    .start();
        }
    }

    private void positionThumb() {
        if (thumb.isSelected()) {
            thumb.setX(getWidth() - thumb.getWidth() - getPaddingRight());
        } else {
            thumb.setX(getPaddingLeft());
        }
    }

    private Runnable getCheckChange() {
        if (checkChange == null) {
            checkChange = new Runnable() {
                @Override
                public void run() {
                    positionThumb();
                }
            };
        }
        return checkChange;
    }

    /**
     * mutate keeps the color change from reaching other drawables loaded from the same resource;
     * the cast requires the thumb resource to be a GradientDrawable.
     */
    private void setHandleColor(int color) {
        Drawable drawable = thumb.getDrawable().mutate();
        ((GradientDrawable) drawable).setColor(color);
    }

    private void setStrokeColor(int color) {
        // Works the same way for the background, which must be a GradientDrawable; only its
        // stroke, OSUtil.dpToPxInt(2.0F) wide, is recolored.
        Drawable background = getBackground().mutate();
        ((GradientDrawable) background).setStroke(OSUtil.dpToPxInt(2.0F, getContext()), color);
    }

    @Override
    public boolean isChecked() {
        return thumb.isSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (checkChange != null) {
            removeCallbacks(checkChange);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            positionThumb();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Makes the thumb as tall as the layout: when the heights differ, the thumb's height is
        // set and another layout pass is requested, and this stops once they match.
        if (thumb.getMeasuredHeight() != getMeasuredHeight()) {
            thumb.getLayoutParams().height = getMeasuredHeight();
            requestLayout();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        thumb.setSelected(checked);
        // Before measuring, the width is zero and the right end point would be wrong, so placement
        // is posted to run later.
        if (getMeasuredWidth() > 0) {
            positionThumb();
        } else {
            post(getCheckChange()); //hack, due to method can be called before View creation
        }
        if (checkedChangeListener != null) {
            // Reports the value read back from the thumb, on every call, even when it did not
            // change.
            checkedChangeListener.onCheckedChanged(this, thumb.isSelected());
        }
    }

    @Override
    public void toggle() {
        // The thumb's selected flag alone holds the state; the animation then slides the thumb to
        // the matching side.
        thumb.setSelected(!thumb.isSelected());
        animateThumb();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, thumb.isSelected());
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // Skips all work when the theme name matches the last one applied, so reapplying the same
        // theme from SwitchTextLayout leaves the colors unchanged.
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();
        //apply new theme
        SwitchStyle switchButton = appTheme.widgetSettings.switchButton;
        setHandleColor(appTheme.parseColor(switchButton.getCircleColor()));
        setStrokeColor(appTheme.parseColor(switchButton.getStrokeColor()));
    }

    public String getThemeName() {
        return themeName;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean checked);
    }
}
