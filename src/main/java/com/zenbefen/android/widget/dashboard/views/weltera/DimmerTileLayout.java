/*
 * Draws a dimmer tile on a layered background: a rounded colour shape under a level bar that shows
 * the pin value as a percentage of its range. updateTile turns live pin data into a palette
 * colour, formatted value text with an optional styled suffix, and an animated level.
 * previewTemplate does the same with a fixed sample value. Both return early when offline and keep
 * the look set by applyOfflineStyle. One animator drives the level and is cancelled before each
 * new run and on detach. An enabled tile reports a touch release to the listener as true, then
 * false after 50 ms.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.widget.dashboard.views.level.LevelProgressDrawable;
import com.zenbefen.android.model.widget.interfaces.weltera.DimmerTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.flexbox.FlexboxLayout;

import app.ids.DeviceIcons;
import res.Ids;
import res.Strings;

import app.text.CustomTypefaceSpan;
import app.text.SuperscriptShiftSpan;

import app.theme.palette.WidgetPalette;

import app.util.ImageUtils;
import app.util.OSUtil;
import app.util.PinRangeMapper;
import app.util.SafeParser;
import app.util.ValueFormats;

import java.text.DecimalFormat;

public class DimmerTileLayout extends TileLayout {

    /**
     * This formatter is shared, and its decimal places are reset from the template before each
     * use.
     */
    private final DecimalFormat decimalFormat = ValueFormats.createDecimalFormat();

    private WidgetPalette palette;
    private GradientDrawable backgroundDrawable;
    private LevelProgressDrawable progressDrawable;

    /**
     * Holds the last recorded level in percent, which is where the next animation starts.
     */
    private int progress = 0;
    /**
     * Upper bound, in milliseconds, on the length of a level animation.
     */
    private int maxAnimationDuration = 400;
    private ValueAnimator animator;
    /**
     * This single listener is reused by every animator. It moves the level bar on each frame and
     * records the frame value in progress.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progress = (Integer) animation.getAnimatedValue();
            progressDrawable.setProgressPercent(progress);
        }
    };

    private boolean titleLabelVisible = true;

    private ImageView iconView;
    private FlexboxLayout flexLayout;
    private TextView titleTextView;
    private TextView valueTextView;

    private Typeface suffixTypeface;

    private OnSelectedChangedListener onSelectedChangedListener;

    /**
     * Converts a value within a range of size max into a whole percent, truncating. For example,
     * 3.14 with a max of 10 gives 31. A zero-size range gives 0 instead of dividing by zero.
     */
    private void setProgressInternal(float value, float max, boolean animate) {
        if (Float.compare(max, 0) == 0) {
            progressDrawable.setProgressPercent(0);
            if (animate) {
                animateProgress(0);
            } else {
                progress = 0;
            }
        } else {
            int newLevel = (int) (value * 100 / max);
            progressDrawable.setProgressPercent(newLevel);
            if (animate) {
                animateProgress(newLevel);
            } else {
                progress = newLevel;
            }
        }
    }

    /**
     * Shifts both the value and the maximum by the pin minimum so the range starts at zero. For
     * example, min 10, max 30 and value "20" give 10 of 20, which is 50 percent. An unparsable
     * value falls back to min and yields 0.
     */
    private void applyTile(Tile tile, boolean animate) {
        SplitPin splitPin = tile.getSplitPin();
        float minPinValue = splitPin.getMin();
        float maxPinValue = splitPin.getMax();
        float pinValue = SafeParser.parseFloatOrDefault(splitPin.getValue(), minPinValue);
        setProgressInternal(pinValue - minPinValue, maxPinValue - minPinValue, animate);
    }

    private void notifyListener(boolean pressed) {
        if (onSelectedChangedListener != null) {
            onSelectedChangedListener.onSelectedChanged(this, pressed);
        }
    }

    /**
     * Emits a momentary press: true now and false 50 ms later.
     */
    private void notifyPressed() {
        notifyListener(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyListener(false);
            }
        }, 50);
    }

    /**
     * Sets the template's fraction digits on the shared formatter, then lets the range mapper
     * format the pin value for the board model.
     */
    private String formatValue(HardwareModel hardwareModel, DimmerTileTemplate dimmerTileTemplate, Value pinValue) {
        int decimalPlaces = dimmerTileTemplate.getMaximumFractionDigits();
        ValueFormats.setDecimalPlaces(decimalFormat, decimalPlaces);
        return PinRangeMapper.formatPinValue(hardwareModel, dimmerTileTemplate.getSplitPin(), pinValue, decimalFormat);
    }

    /**
     * The duration grows by 40 ms per percent of change and is capped at maxAnimationDuration. For
     * example, going from 31 to 81 is 50 points, or 2000 ms, which the default cap cuts to 400 ms.
     * No change gives 0 ms, and then the bar is set directly without an animator.
     */
    private void animateProgress(int newPosition) {
        // Stops any running animation first, so two animators never drive the bar at the same
        // time.
        cancelAnimation();

        int diff = Math.abs(newPosition - progress);
        int progressDuration = diff * 40;
        int duration = Math.min(maxAnimationDuration, progressDuration);
        if (duration > 0) {
            animator = ValueAnimator.ofInt(progress, newPosition);
            animator.addUpdateListener(animatorUpdateListener);
            animator.setDuration(duration);
            animator.start();
        } else {
            progressDrawable.setProgressPercent(newPosition);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Detaches the shared listener so this animator no longer moves the bar or writes
            // progress.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    /**
     * Renders the template with pi as a sample value. The text shows pi with the template's
     * fraction digits, and the level shows pi out of 0 to 10, which is 31 percent, with no
     * animation.
     */
    public void previewTemplate(DimmerTileTemplate dimmerTemplate) {
        if (isOffline()) {
            return;
        }

        int backgroundColor = dimmerTemplate.getTileColor();
        int textColor = dimmerTemplate.getTextColor();
        int levelColor = dimmerTemplate.getLevelColor();

        String dataValue;
        int decimalPlaces = dimmerTemplate.getMaximumFractionDigits();
        ValueFormats.setDecimalPlaces(decimalFormat, decimalPlaces);
        dataValue = decimalFormat.format((float) Math.PI);

        String suffix = dimmerTemplate.getValueSuffix();
        if (!TextUtils.isEmpty(suffix)) {
            SpannableStringBuilder str = new SpannableStringBuilder(dataValue);
            str.append(suffix);

            // The spans cover only the appended suffix, from the end of the number to the end of
            // the builder.
            int textLength = dataValue.length();
            int suffixLength = str.length();

            str.setSpan(new CustomTypefaceSpan(suffixTypeface), textLength, suffixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The suffix gets its own typeface, half the text size and a superscript shift span.
            str.setSpan(new RelativeSizeSpan(0.5f), textLength, suffixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            str.setSpan(new SuperscriptShiftSpan(0.75f), textLength, suffixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            valueTextView.setText(str);
        } else {
            valueTextView.setText(dataValue);
        }

        // Resolves the template colour against the palette stored by applyStyle.
        int backgroundPaletteIndex = ImageUtils.resolvePaletteIndex(palette, backgroundColor, true);

        titleTextView.setTextColor(textColor);
        getDeviceNameTextView().setTextColor(textColor);
        valueTextView.setTextColor(textColor);

        backgroundDrawable.setColor(backgroundPaletteIndex);
        progressDrawable.setColor(levelColor);

        // preview the level with a sample value in a 0..10 range
        float minPinValue = 0;
        float maxPinValue = 10;
        float pinValue = (float) Math.PI;
        setProgressInternal(pinValue - minPinValue, maxPinValue - minPinValue, false);
    }

    /**
     * Applies live tile data. With no split pin it shows the empty-value text, a zero level and
     * the raw tile colour, and returns before setting text colours or the level. An empty or null
     * value shows the empty-value text on the palette-resolved colour. A numeric value is
     * range-mapped for the board and picks the nearest palette colour between the pin's min and
     * max.
     */
    public void updateTile(Tile tile, DimmerTileTemplate dimmerTemplate) {
        if (isOffline()) {
            return;
        }

        int backgroundColor = dimmerTemplate.getTileColor();
        int textColor = dimmerTemplate.getTextColor();
        int levelColor = dimmerTemplate.getLevelColor();

        SplitPin splitPin = tile.getSplitPin();

        int backgroundPaletteIndex;
        String dataValue;
        boolean applySuffix = false;
        if (splitPin == null) {
            progressDrawable.setProgressPercent(0);
            backgroundDrawable.setColor(backgroundColor);
            valueTextView.setText(Strings.empty_value);
            return;
        } else {
            dataValue = splitPin.getValue();
            // Takes the first hardware model for the template's board type, which drives both the
            // range mapping and the formatting.
            HardwareModel hardwareModel = HardwareModelsManager.getInstance().pickFirst(dimmerTemplate.getBoardType());
            if (TextUtils.isEmpty(dataValue) || SplitPin.isEmpty(splitPin)) {
                backgroundPaletteIndex = ImageUtils.resolvePaletteIndex(palette, backgroundColor, true);
                dataValue = "";
            } else {
                // The Value obtained here is released once colour and text are computed, and it is
                // not used after that.
                Value pinValue = Value.obtain(dataValue, splitPin.getPinType());
                if (pinValue.isNull()) {
                    backgroundPaletteIndex = ImageUtils.resolvePaletteIndex(palette, backgroundColor, true);
                    dataValue = "";
                } else {
                    if (pinValue.isLong()) {
                        long value = PinRangeMapper.rangeMapLong(hardwareModel, splitPin, pinValue.getLong());
                        backgroundPaletteIndex = ImageUtils.findNearestPaletteColor(splitPin.getMin(), splitPin.getMax(),
                                value, backgroundColor, palette);
                    } else if (pinValue.isFloat()) {
                        float value = PinRangeMapper.rangeMapFloat(hardwareModel, splitPin, pinValue.getFloat());
                        backgroundPaletteIndex = ImageUtils.findNearestPaletteColor(splitPin.getMin(), splitPin.getMax(),
                                value, backgroundColor, palette);
                    } else {
                        // A value that is neither long nor float keeps the palette-resolved tile
                        // colour but is still formatted.
                        backgroundPaletteIndex = ImageUtils.resolvePaletteIndex(palette, backgroundColor, true);
                    }
                    dataValue = formatValue(hardwareModel, dimmerTemplate, pinValue);

                    // Only a formatted real value gets the suffix; an empty value never does.
                    applySuffix = true;
                }
                pinValue.release();
            }
        }

        titleTextView.setTextColor(textColor);
        getDeviceNameTextView().setTextColor(textColor);
        valueTextView.setTextColor(textColor);

        if (TextUtils.isEmpty(dataValue)) {
            valueTextView.setText(Strings.empty_value);
        } else {
            String suffix = dimmerTemplate.getValueSuffix();
            if (TextUtils.isEmpty(suffix) || !applySuffix) {
                valueTextView.setText(dataValue);
            } else {
                SpannableStringBuilder str = new SpannableStringBuilder(dataValue);
                str.append(suffix);

                int textLength = dataValue.length();
                int suffixLength = str.length();
                str.setSpan(new CustomTypefaceSpan(suffixTypeface), textLength, suffixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(new RelativeSizeSpan(0.5f), textLength, suffixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(new SuperscriptShiftSpan(0.75f), textLength, suffixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                valueTextView.setText(str);
            }
        }

        backgroundDrawable.setColor(backgroundPaletteIndex);
        progressDrawable.setColor(levelColor);

        // The level is set last, animating from the previous progress using the same split pin.
        applyTile(tile, true);
    }

    /**
     * Builds the background layers once, with the colour shape underneath and the level bar drawn
     * on top. Both fields are set here and used by every later update.
     */
    @Override
    protected Drawable createBackground() {
        progressDrawable = new LevelProgressDrawable();
        backgroundDrawable = new GradientDrawable();

        return new LayerDrawable(new Drawable[]{backgroundDrawable, progressDrawable});
    }

    @Override
    protected void applyTextAlignment(com.zenbefen.android.model.enums.TextAlignment textAlignment) {
        super.applyTextAlignment(textAlignment);
        int justifyContent = textAlignment.getFlexJustifyContent();
        // Changes the justification and requests layout only when the value differs.
        if (flexLayout.getJustifyContent() != justifyContent) {
            flexLayout.setJustifyContent(justifyContent);
            OSUtil.requestLayoutIfNeeded(flexLayout);
        }
    }

    @Override
    protected void applyTextSize(int textSize) {
        super.applyTextSize(textSize);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void handleOpenOnDown(MotionEvent event) {
        super.handleOpenOnDown(event);
        isEnabled();
    }

    @Override
    public void handleOpenOnUp(MotionEvent event) {
        super.handleOpenOnUp(event);
        if (isEnabled()) {
            notifyPressed();
        }
    }

    @Override
    protected void applyOfflineStyle(boolean isOffline) {
        // Only the offline case changes anything here: zero level, offline colours and the
        // empty-value text. Coming back online is left to the next updateTile or previewTemplate
        // call.
        if (isOffline) {
            int offTextColor = getOfflineTextColor();
            progressDrawable.setProgressPercent(0);
            backgroundDrawable.setColor(getOfflineTileColor());
            getDeviceNameTextView().setTextColor(offTextColor);
            titleTextView.setTextColor(offTextColor);
            valueTextView.setText(Strings.empty_value);
            valueTextView.setTextColor(offTextColor);
            iconView.setColorFilter(offTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Stores the palette and suffix typeface that updateTile and previewTemplate use later. It
     * also converts the theme's corner radius from dp and applies it to both background layers, so
     * the level bar matches the tile shape.
     */
    @Override
    protected void applyStyle(AppTheme appTheme, WelteRaStyle widgetStyle) {
        super.applyStyle(appTheme, widgetStyle);
        palette = widgetStyle.getPalette(appTheme);
        float backgroundRadius = OSUtil.dpToPx(appTheme.widget.welteRa.getTileCornersRadius(), getContext());
        backgroundDrawable.setCornerRadius(backgroundRadius);
        progressDrawable.setCornerRadius(backgroundRadius);

        TextStyle textStyle = appTheme.getTextStyle(widgetStyle.getTileTitleTextStyle());
        ThemedTextView.applyTextStyle(titleTextView, appTheme, textStyle);

        textStyle = appTheme.getTextStyle(widgetStyle.getTileValueTextStyle());
        ThemedTextView.applyTextStyle(valueTextView, appTheme, textStyle);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

        textStyle = appTheme.getTextStyle(widgetStyle.getTileSuffixTextStyle());
        suffixTypeface = ThemesManager.getInstance().loadTypeface(getContext(), textStyle.getFont(appTheme));
    }

    @Override
    protected void applyTileMode(int tileMode) {
        super.applyTileMode(tileMode);
        // Mode 0 hides the title and value, mode 1 shows only the value, and every other mode
        // shows both.
        switch (tileMode) {
            case 0: {
                titleTextView.setVisibility(GONE);
                valueTextView.setVisibility(GONE);
                break;
            }
            case 1: {
                titleTextView.setVisibility(GONE);
                valueTextView.setVisibility(VISIBLE);
                break;
            }
            default: {
                titleTextView.setVisibility(VISIBLE);
                valueTextView.setVisibility(VISIBLE);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running level animation when the view leaves the window.
        cancelAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flexLayout = (FlexboxLayout) findViewById(Ids.flex_layout);
        iconView = (ImageView) findViewById(Ids.icon);
        valueTextView = (TextView) findViewById(Ids.value);
        titleTextView = (TextView) findViewById(Ids.title);
    }

    public DimmerTileLayout(Context context) {
        super(context);
    }

    public DimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    /**
     * Sets the bar directly without updating progress, so a later animation still starts from the
     * last recorded level.
     */
    public void setProgress(int progress) {
        progressDrawable.setProgressPercent(progress);
    }

    public void setTitleLabel(String title) {
        titleTextView.setText(title);
    }

    /**
     * Skips the work when nothing changes. It hides the title only if it is visible and shows it
     * only if it is not.
     */
    public void setShowTitleLabel(boolean showLabel) {
        if (titleLabelVisible == showLabel) {
            return;
        }
        titleLabelVisible = showLabel;
        if (showLabel) {
            if (titleTextView.getVisibility() != VISIBLE) {
                titleTextView.setVisibility(VISIBLE);
            }
        } else {
            if (titleTextView.getVisibility() == VISIBLE) {
                titleTextView.setVisibility(GONE);
            }
        }
    }

    public void setMaxAnimationDuration(int maxAnimationDuration) {
        // A negative value restores the 400 ms default. Zero effectively disables animation,
        // because the computed duration is then never positive.
        if (maxAnimationDuration < 0) {
            this.maxAnimationDuration = 400;
        } else {
            this.maxAnimationDuration = maxAnimationDuration;
        }
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    /**
     * A given icon name takes precedence over the template's icon name, and the icon is tinted
     * with the template's text colour.
     */
    public void updateIcon(DimmerTileTemplate template, String iconName) {
        int iconRes = DeviceIcons.resolveIconRes(iconName != null ? iconName : template.getIconName(),
                iconView.getContext());
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(template.getTextColor(), PorterDuff.Mode.SRC_IN);
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(DimmerTileLayout dimmerTileLayout, boolean isSelected);
    }

}
