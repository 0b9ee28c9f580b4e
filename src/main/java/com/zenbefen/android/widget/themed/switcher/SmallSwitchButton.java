/*
 * A compact themed on/off switch: a horizontal layout with a rounded background and one round
 * thumb view that slides between the left and right padding edges. The checked value lives in the
 * thumb's selected flag and is copied onto the layout's own selected flag, so the state list
 * background follows it. setChecked jumps the thumb, toggle animates it, and both notify the
 * listener. Placing the thumb needs a measured width, so setChecked defers placement with a posted
 * Runnable before layout, and onLayout places it again after size changes. applyTheme2 colors the
 * three shapes from the theme, and setSelectedColor can fix the checked color.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.SmallSwitchStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.DimenRes;
import app.ids.ResourceIdsSecondary;

public final class SmallSwitchButton extends LinearLayout implements Checkable, ThemeListener {

    /**
     * The three shapes are kept in fields so applyTheme2 and setSelectedColor can recolor them in
     * place without rebuilding the background.
     */
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;
    private GradientDrawable thumbDrawable;
    private ImageView thumb;

    /**
     * Cached Runnable returned by getCheckChange that only calls positionThumb; keeping one
     * instance lets onDetachedFromWindow remove a pending post.
     */
    private Runnable animateThumb;

    private OnCheckedChangeListener checkedChangeListener;

    private String themeName;
    private int selectedColor;
    /**
     * Set by setSelectedColor and never cleared, so later themes keep the caller's checked color.
     */
    private boolean colorOverridden;

    public SmallSwitchButton(Context context) {
        super(context);
        init();
    }

    public SmallSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        Resources res = getResources();

        int height = res.getDimensionPixelSize(DimenRes.smallSwitchHeight);
        setMinimumHeight(height);
        setMinimumWidth(res.getDimensionPixelSize(DimenRes.smallSwitchMinWidth));

        selectedBackground = new GradientDrawable();
        selectedBackground.setShape(GradientDrawable.RECTANGLE);
        // The radius is half the integer height, which gives pill-shaped ends: a 25 px height
        // divides to 12 before the cast, so odd heights round down.
        selectedBackground.setCornerRadius((float) (height / 2));

        unselectedBackground = new GradientDrawable();
        unselectedBackground.setShape(GradientDrawable.RECTANGLE);
        unselectedBackground.setCornerRadius((float) (height / 2));

        StateListDrawable backgroundDrawable = new StateListDrawable();
        // The selected entry must come before WILD_CARD, because the state list uses the first
        // matching entry and the wild card matches any state.
        backgroundDrawable.addState(new int[] {android.R.attr.state_selected}, selectedBackground);
        backgroundDrawable.addState(StateSet.WILD_CARD, unselectedBackground);

        setBackground(backgroundDrawable);

        int hPadding = res.getDimensionPixelSize(DimenRes.smallSwitchPadding);
        setPaddingRelative(hPadding, 0, hPadding, 0);

        ImageView imageView = new ImageView(getContext());

        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        imageView.setImageDrawable(thumbDrawable);

        int size = res.getDimensionPixelSize(DimenRes.smallSwitchThumbSize);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        addView(imageView, layoutParams);
        thumb = imageView;

        // themeName is still null here, so the current theme is applied unless its name is also
        // null.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Animates x to the same end points that positionThumb uses, and reads the duration from
     * resources on each call.
     */
    private void animateThumb() {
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

    /**
     * When selected, the thumb sits flush against the right padding: width 100, thumb 40 and
     * padding 6 give x = 54. Otherwise x is the left padding. Both cases need the layout and the
     * thumb to be measured already.
     */
    private void positionThumb() {
        if (thumb.isSelected()) {
            thumb.setX(getWidth() - thumb.getWidth() - getPaddingRight());
        } else {
            thumb.setX(getPaddingLeft());
        }
    }

    private Runnable getCheckChange() {
        if (animateThumb == null) {
            animateThumb = () -> positionThumb();
        }
        return animateThumb;
    }

    @Override
    public boolean isChecked() {
        return thumb.isSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animateThumb != null) {
            removeCallbacks(animateThumb);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the layout never intercepts and skips the superclass decision.
        if (!isEnabled()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change moves the right end point, so the thumb snaps back to its side without
        // animation.
        if (changed) {
            positionThumb();
        }
    }

    @Override
    public boolean performClick() {
        // Toggles only when enabled, but still calls super so the registered click listener runs.
        if (isEnabled()) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        thumb.setSelected(checked);
        setSelected(checked);
        // A zero measured width means layout has not run yet, and placing the thumb now would use
        // a zero width; the posted Runnable places it after layout.
        if (getMeasuredWidth() > 0) {
            positionThumb();
        } else {
            post(getCheckChange()); //hack, due to method can be called before View creation
        }
        // The listener fires on every call, even when the value does not change.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setSelectedColor(int selectedColor) {
        // From now on this color replaces the theme's checked color, because applyTheme2 checks
        // colorOverridden before writing selectedColor.
        colorOverridden = true;
        this.selectedColor = selectedColor;
        selectedBackground.setColor(selectedColor);
    }

    @Override
    public void toggle() {
        // Flips both selected flags so the background swaps, then slides the thumb and reports the
        // new value.
        boolean newSelected = !thumb.isSelected();
        thumb.setSelected(newSelected);
        setSelected(newSelected);
        animateThumb();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, newSelected);
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();

        //apply new theme
        SmallSwitchStyle smallSwitch = appTheme.widgetSettings.smallSwitch;

        // Without a small switch style, the colors fall back to the theme's light or dark color,
        // the widget box separator color and the primary color.
        if (smallSwitch == null) {
            //fallback thumb color
            thumbDrawable.setColor(appTheme.isLight()
                    ? appTheme.getLightColor() : appTheme.getDarkColor());
            //wdg box separator
            unselectedBackground.setColor(appTheme.parseColor(
                    appTheme.widgetBox.getSeparatorColor(),
                    appTheme.widgetBox.getSeparatorAlpha()));
            //primary color if not overridden
            if (!colorOverridden) {
                selectedColor = appTheme.getPrimaryColor();
                selectedBackground.setColor(selectedColor);
            }
        } else {
            // The style supplies the thumb, unchecked and checked colors, and the last two carry
            // their own alpha.
            thumbDrawable.setColor(appTheme.parseColor(smallSwitch.getThumbColor()));
            unselectedBackground.setColor(appTheme.parseColor(smallSwitch.getBackgroundColor(),
                    smallSwitch.getBackgroundAlpha()));
            //style's selected color if not overridden
            if (!colorOverridden) {
                selectedColor = appTheme.parseColor(smallSwitch.getSelectedColor(),
                        smallSwitch.getSelectedAlpha());
                selectedBackground.setColor(selectedColor);
            }
        }
    }

    public String getThemeName() {
        return themeName;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmallSwitchButton switchButton, boolean checked);
    }
}
