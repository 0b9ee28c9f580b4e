/*
 * Base for dashboard widget views: it inflates a layout, binds its children, and applies the
 * project's theme and the widget's state to them. bindViews runs a fixed order: the subclass finds
 * its views, the theme is applied, the widget data is shown, and then the attach hook runs. The
 * nameLabel and lastThemeName fields belong to the view most recently bound, so one instance
 * serves one bound view at a time. The static fade animators change the border colour and two
 * highlight layers of a layered background, and only for the listed widget container types.
 * unbindView clears the subclass references and the name label.
 */
package app.widget.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.widget.dashboard.views.WidgetConstraintLayout;
import com.zenbefen.android.widget.dashboard.views.WidgetFrameLayout;
import com.zenbefen.android.widget.dashboard.views.WidgetLinearLayout;
import com.zenbefen.android.widget.dashboard.views.WidgetRelativeLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIdsPrimary;
import app.util.OSUtil;

public abstract class BaseWidgetView {

    /**
     * Layout resource that createView inflates.
     */
    private int layoutId;
    /**
     * String resource shown when a label is empty; -1 means the label is set to an empty string
     * instead.
     */
    private int emptyTitleResId;
    /**
     * Found on each bind and cleared on unbind; it stays null when the layout has no such view,
     * and every label helper then does nothing.
     */
    private ThemedTextView nameLabel;
    /**
     * Name of the theme last applied to the bound view; null makes the next applyTheme run in
     * full.
     */
    private String lastThemeName;

    public BaseWidgetView(int layoutId) {
        // -1 is the sentinel for "no placeholder resource".
        this(layoutId, -1);
    }

    public BaseWidgetView(int layoutId, int emptyTitleResId) {
        this.layoutId = layoutId;
        this.emptyTitleResId = emptyTitleResId;
    }

    /**
     * Clickable, long-clickable and enabled are switched together, so a disabled view also stops
     * taking clicks and long clicks.
     */
    private void setViewEnabled(View tw, boolean enabled) {
        tw.setClickable(enabled);
        tw.setLongClickable(enabled);
        tw.setEnabled(enabled);
    }

    protected abstract void onBindViews(Context context, View view, Project project, Widget widget);

    protected abstract void onUnbindViews(View view);

    /**
     * onBindViews must run first, because onApplyTheme and onWidgetUpdate in subclasses use the
     * fields it fills.
     */
    private void bindViews(Context context, Project project, Widget widget, View view) {
        this.nameLabel = view.findViewById(ResourceIdsPrimary.nameLabel);
        // Reset so that a recycled view always receives the theme, even when its name matches the
        // theme applied to the previously bound view.
        this.lastThemeName = null;

        onBindViews(context, view, project, widget);
        applyTheme(context, view, widget, project);
        onWidgetUpdate(view, project, widget);
        onAttachViews(view, project, widget);
    }

    /**
     * Has a side effect: a new name is stored before it returns false, so calling this marks the
     * theme as applied. Example: last "A", current "A" gives true and the work is skipped; current
     * "B" stores "B" and gives false.
     */
    private boolean isThemeUnchanged(AppTheme appTheme) {
        String currentThemeName = appTheme.getName();
        if (TextUtils.equals(lastThemeName, currentThemeName)) {
            return true;
        } else {
            lastThemeName = currentThemeName;
            return false;
        }
    }

    /**
     * For an empty label, title-optional types hide the label (GONE) and types with a required
     * title show the placeholder. For a non-empty label, the text is set and an optional label is
     * shown again. A layout is requested only when the visibility really changes; the visibility
     * of a required title is never changed here.
     */
    public void updateLabel(View rootView, Widget widget) {
        if (nameLabel != null) {
            String text = widget.getLabel();

            if (TextUtils.isEmpty(text)) {
                if (widget.getType().isTitleOptional()) {
                    if (nameLabel.getVisibility() != View.GONE) {
                        nameLabel.setVisibility(View.GONE);
                        OSUtil.requestLayoutIfNeeded(rootView);
                    }
                } else {
                    if (emptyTitleResId == -1) {
                        nameLabel.setText("");
                    } else {
                        nameLabel.setText(emptyTitleResId);
                    }
                }
            } else {
                WidgetType widgetType = widget.getType();
                nameLabel.setText(text);
                if (widgetType.isTitleOptional() && nameLabel.getVisibility() != View.VISIBLE) {
                    nameLabel.setVisibility(View.VISIBLE);
                    OSUtil.requestLayoutIfNeeded(rootView);
                }
            }
        }
    }

    /**
     * Uses the same placeholder rule as updateLabel but never changes visibility, whatever the
     * widget type.
     */
    public void setName(String text) {
        if (nameLabel != null) {
            if (TextUtils.isEmpty(text)) {
                if (emptyTitleResId == -1) {
                    nameLabel.setText("");
                } else {
                    nameLabel.setText(emptyTitleResId);
                }
            } else {
                nameLabel.setText(text);
            }
        }
    }

    /**
     * Applies the placeholder rule to any TextView; a null view is ignored.
     */
    public void setTextOrDefault(TextView textView, String value) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            if (emptyTitleResId == -1) {
                textView.setText("");
            } else {
                textView.setText(emptyTitleResId);
            }
        } else {
            textView.setText(value);
        }
    }

    protected abstract void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget);

    /**
     * The name label is always styled. The background is themed only when it is a LayerDrawable on
     * one of the listed container types; other views keep their background unchanged. In an active
     * project the border is then blended into the background and both highlight layers are hidden.
     * The casts expect the border and highlight layers to be GradientDrawables.
     */
    protected void applyThemeStyles(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Project project) {
        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        if (nameLabel != null) {
            TextStyle style = appTheme.getTextStyle(widgetBaseStyle.getNameLabelTextStyle());
            nameLabel.applyStyle(appTheme, style);
        }

        Drawable background = view.getBackground();
        if (background instanceof LayerDrawable &&
                (view instanceof WidgetLinearLayout ||
                        view instanceof WidgetFrameLayout ||
                        view instanceof WidgetRelativeLayout ||
                        view instanceof WidgetConstraintLayout ||
                        view instanceof com.google.android.material.tabs.TabLayout)) {

            // mutate() gives this view its own drawable state, so the changes below do not reach
            // other views inflated from the same background resource.
            LayerDrawable layerDrawable = (LayerDrawable) background.mutate();
            PickerDialogs.applyWidgetBackground(layerDrawable, context, appTheme, widgetBaseStyle);

            if (project.isActive()) {
                // border takes the background color in active mode
                GradientDrawable transitionDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerBorder);
                int defaultStrokeWidth = OSUtil.dpToPxInt(widgetBaseStyle.getBorderStrokeWidth(), context);
                // Matches the colour that the project or widget background shows, so the border
                // cannot be seen; the fade animators start from or end on this same colour.
                int strokeColor = project.isWidgetBackgroundOn() ? appTheme.getProjectActiveBackgroundColor() : appTheme.getWidgetBackgroundColor();
                transitionDrawable.setStroke(defaultStrokeWidth, strokeColor);

                // hiding the highlight layers in active mode
                GradientDrawable activeWhiteDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlight);
                activeWhiteDrawable.setAlpha(0);

                GradientDrawable activeBlueDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlightOverlay);
                activeBlueDrawable.setAlpha(0);
            }
        }
    }

    /**
     * final, so every caller goes through the name check. When the theme name is unchanged,
     * neither the base styles nor the subclass onApplyTheme run again.
     */
    public final void applyTheme(Context context, View view, Widget widget, Project project) {
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.getProjectTheme(project);

        // if not changed, then widget's view is already has this theme
        // then ignoring step
        if (!isThemeUnchanged(appTheme)) {
            applyThemeStyles(context, view, themesManager, appTheme, project);
            onApplyTheme(context, view, themesManager, appTheme, widget);
        }
    }

    /**
     * Applies only the base styles. It skips the name check, does not call onApplyTheme, and
     * leaves lastThemeName unchanged.
     */
    public final void applyThemeToView(Context context, View view, Project project) {
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.getProjectTheme(project);
        applyThemeStyles(context, view, themesManager, appTheme, project);
    }

    /**
     * Inflated without a parent, so the caller attaches the returned view. It is fully bound
     * before it is returned.
     */
    public View createView(Context context, Project project, Widget widget) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        bindViews(context, project, widget, view);
        return view;
    }

    /**
     * Reuses the given view when there is one, otherwise inflates a new one; either way the full
     * bind sequence runs.
     */
    public View bindView(Context context, Project project, Widget widget, View view) {
        if (view == null) {
            return createView(context, project, widget);
        }

        bindViews(context, project, widget, view);
        return view;
    }

    /**
     * Subclass cleanup runs first, while nameLabel is still set. lastThemeName is left as it is,
     * because bindViews resets it.
     */
    public void unbindView(View view) {
        onUnbindViews(view);
        nameLabel = null;
    }

    protected TextView getNameLabel() {
        return nameLabel;
    }

    /**
     * Overridable entry point; the default uses the shared static fade-in.
     */
    public Animator createShowAnimator(Context context, View view, AppTheme appTheme, boolean inActiveState) {
        return createFadeInAnimator(context, view, appTheme, inActiveState);
    }

    /**
     * Returns an empty AnimatorSet when the view is not a listed container or its background is
     * not layered, so callers can always start the result. Otherwise three animators run together:
     * the border moves from the background colour (the active background when inActiveState) to
     * the theme's border colour, and both highlight layers fade from alpha 0 to 255. No duration
     * is set here.
     */
    public static Animator createFadeInAnimator(Context context, final View view, AppTheme appTheme, boolean inActiveState) {
        AnimatorSet animatorSet = new AnimatorSet();

        Drawable backgroundDrawable = view.getBackground();
        if ((view instanceof WidgetLinearLayout ||
                view instanceof WidgetFrameLayout ||
                view instanceof WidgetRelativeLayout ||
                view instanceof WidgetConstraintLayout ||
                view instanceof com.google.android.material.tabs.TabLayout) &&
                backgroundDrawable instanceof LayerDrawable) {

            WidgetBaseStyle widgetBaseStyle = appTheme.widget;

            Drawable drawable = backgroundDrawable.mutate();
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            GradientDrawable transitionDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerBorder);
            GradientDrawable activeWhiteDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlight);
            GradientDrawable activeBlueDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlightOverlay);

            int colorTo = appTheme.parseColor(widgetBaseStyle.getBorderStrokeColor());
            int defaultStrokeWidth = OSUtil.dpToPxInt(widgetBaseStyle.getBorderStrokeWidth(), context);

            // ArgbEvaluator interpolates each colour channel separately. Plain integer
            // interpolation of packed ARGB values would mix bits across channels and pass through
            // unrelated colours.
            ValueAnimator giveBlueColorAnimation = ValueAnimator.ofInt(inActiveState ? appTheme.getProjectActiveBackgroundColor() : appTheme.getWidgetBackgroundColor(), colorTo);
            giveBlueColorAnimation.setEvaluator(new ArgbEvaluator());
            giveBlueColorAnimation.addUpdateListener(new StrokeAnimatorListener(transitionDrawable, defaultStrokeWidth));

            ValueAnimator giveWhiteColorAnimation = ValueAnimator.ofInt(0, 255);
            giveWhiteColorAnimation.addUpdateListener(new AlphaAnimatorListener(activeWhiteDrawable));

            ValueAnimator giveBlueColorOverWhiteAnimation = ValueAnimator.ofInt(0, 255);
            giveBlueColorOverWhiteAnimation.addUpdateListener(new AlphaAnimatorListener(activeBlueDrawable));

            animatorSet.playTogether(giveBlueColorAnimation,
                    giveWhiteColorAnimation, giveBlueColorOverWhiteAnimation);
        }

        return animatorSet;
    }

    public Animator createHideAnimator(Context context, View view, AppTheme appTheme, boolean inActiveState) {
        return createFadeOutAnimator(context, view, appTheme, inActiveState);
    }

    /**
     * Mirrors the fade-in: the border returns from the theme border colour to the background
     * colour, and both highlight alphas go from 255 to 0. This ends in the same look that
     * applyThemeStyles sets for active projects.
     */
    public static Animator createFadeOutAnimator(Context context, final View view, AppTheme appTheme, boolean inActiveState) {
        AnimatorSet animatorSet = new AnimatorSet();

        Drawable backgroundDrawable = view.getBackground();
        if ((view instanceof WidgetLinearLayout ||
                view instanceof WidgetFrameLayout ||
                view instanceof WidgetRelativeLayout ||
                view instanceof WidgetConstraintLayout ||
                view instanceof com.google.android.material.tabs.TabLayout) &&
                backgroundDrawable instanceof LayerDrawable) {

            WidgetBaseStyle widgetBaseStyle = appTheme.widget;

            Drawable drawable = backgroundDrawable.mutate();
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            GradientDrawable transitionDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerBorder);
            GradientDrawable activeWhiteDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlight);
            GradientDrawable activeBlueDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlightOverlay);

            int colorFrom = appTheme.parseColor(widgetBaseStyle.getBorderStrokeColor());
            int defaultStrokeWidth = OSUtil.dpToPxInt(widgetBaseStyle.getBorderStrokeWidth(), context);

            ValueAnimator removeBlueColorAnimation = ValueAnimator.ofInt(colorFrom, inActiveState ? appTheme.getProjectActiveBackgroundColor() : appTheme.getWidgetBackgroundColor());
            removeBlueColorAnimation.setEvaluator(new ArgbEvaluator());
            removeBlueColorAnimation.addUpdateListener(new StrokeAnimatorListener(transitionDrawable, defaultStrokeWidth));

            ValueAnimator removeWhiteColorAnimation = ValueAnimator.ofInt(255, 0);
            removeWhiteColorAnimation.addUpdateListener(new AlphaAnimatorListener(activeWhiteDrawable));

            ValueAnimator removeBlueColorOverWhiteAnimation = ValueAnimator.ofInt(255, 0);
            removeBlueColorOverWhiteAnimation.addUpdateListener(new AlphaAnimatorListener(activeBlueDrawable));

            animatorSet.playTogether(removeBlueColorAnimation,
                    removeWhiteColorAnimation, removeBlueColorOverWhiteAnimation);
        }

        return animatorSet;
    }

    /**
     * Lifecycle hooks with empty defaults, for subclasses to override as needed.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Called last in bindViews, after the theme and the widget data are in place.
     */
    protected void onAttachViews(View view, Project project, Widget widget) {
    }

    /**
     * Called on every bind after the theme is applied; it is public, so callers can also refresh a
     * view that is already bound.
     */
    public void onWidgetUpdate(View view, Project project, Widget widget) {
    }

    public void onAttach(View view) {
    }

    public void onDetach(View view) {
    }

    public void setActionHandler(View view, ActionHandler sh) {
    }

    /**
     * Only the root and its direct children are changed; deeper descendants are not. EditText is a
     * TextView subclass, so it must be checked before the TextView branch to get the full toggle.
     * Scrollable TextViews also get the full toggle. Plain TextViews and all other children change
     * only their enabled flag and keep their clickable flags.
     */
    public void setEnabledState(final View rootView, Project project, Widget widget, boolean enabled) {
        setViewEnabled(rootView, enabled);

        if (rootView instanceof ViewGroup) {
            ViewGroup rootLayout = (ViewGroup) rootView;
            int childCount = rootLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = rootLayout.getChildAt(i);
                if (child instanceof ImageButton || child instanceof EditText) {
                    setViewEnabled(child, enabled);
                } else if (child instanceof TextView) {
                    TextView tw = (TextView) child;
                    if (tw.isVerticalScrollBarEnabled() || tw.isHorizontalScrollBarEnabled()) {
                        setViewEnabled(child, enabled);
                    } else {
                        tw.setEnabled(enabled);
                    }
                } else {
                    child.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * The default attaches the listener to the root view, whatever the widget.
     */
    public void setClickListener(View view, Widget widget, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * Writes each animated colour into the border stroke at a fixed width. After an end or cancel
     * callback it drops its drawable reference, and later updates are ignored.
     */
    private static class StrokeAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        private GradientDrawable strokeDrawable;
        private int strokeWidth;

        StrokeAnimatorListener(GradientDrawable strokeDrawable, int strokeWidth) {
            this.strokeDrawable = strokeDrawable;
            this.strokeWidth = strokeWidth;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            strokeDrawable = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            strokeDrawable = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (strokeDrawable == null) {
                return;
            }

            // The value is an ARGB int produced by ofInt with ArgbEvaluator.
            int currentColor = (int) animation.getAnimatedValue();
            strokeDrawable.setStroke(strokeWidth, currentColor);
        }

    }

    /**
     * Writes each animated value (0 to 255) as the drawable's alpha; after an end or cancel
     * callback it releases the drawable and ignores further updates.
     */
    private static class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        private Drawable drawable;

        AlphaAnimatorListener(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (drawable == null) {
                return;
            }

            int currentAlpha = (int) animation.getAnimatedValue();
            drawable.setAlpha(currentAlpha);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            drawable = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            drawable = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
