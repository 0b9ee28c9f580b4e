/*
 * Draws a gauge as a 260-degree arc starting at 140 degrees. It has a full track arc, a progress
 * arc on top of it, the minimum and maximum values as text beside the two arc ends, and a
 * single-line label centred inside. setMin, setMax and setProgress store values and go through
 * applyProgress, which clamps the value, converts it to a sweep angle and then either sets
 * displayedProgress directly or animates it, with progressListener redrawing each frame. onMeasure
 * derives the arc square, stroke width, end-text positions and label width, then rebuilds the
 * label layout that onDraw renders. Colors and typefaces come from applyTheme2, text size from
 * setTextSizeMax and setFontSize, and while the view is attached a FontManager callback rebuilds
 * the label once its font loads.
 */
package com.zenbefen.android.widget.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import app.ids.ResourceIds;
import app.util.OSUtil;

import fonts.FontManager;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.GaugeStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;

/**
 * Meets DashboardGridLayout2.TextSizeAware through setTextSizeMax, and ThemeListener through
 * applyTheme2 and getThemeFont.
 */
public class GaugeView extends View implements DashboardGridLayout2.TextSizeAware, ThemeListener {

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint minTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF arcBounds = new RectF();
    private ValueAnimator progressAnimator;
    /**
     * Float.MIN_VALUE marks "no value": applyProgress shows the no-data label while progress
     * equals it, and setMin replaces it with the new minimum.
     */
    private float progress = Float.MIN_VALUE;
    /**
     * Sweep in degrees, from 0 to 260, that onDraw actually paints; it trails progress while an
     * animation runs. The 140 set in init is overwritten with 0 by setMin before anything is
     * drawn.
     */
    private float displayedProgress;
    /**
     * Placeholder bounds until init calls setMin(0) and setMax(255).
     */
    private float maxValue = Float.MAX_VALUE;
    private float minValue = Float.MIN_VALUE;

    /**
     * Width in px left for the label inside the stroke, set in onMeasure; while it is 0,
     * updateLabelLayout builds nothing.
     */
    private float labelWidth = 0;

    private String maxText;
    private String minText;

    /**
     * Reference size from setCachedSize; getStrokeWidth divides by both values with integer
     * division, so they must be non-zero before it runs.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    private PointF minTextPosition = new PointF();
    private PointF maxTextPosition = new PointF();

    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Upper bound in ms for any progress animation; it defaults to the platform's medium animation
     * time.
     */
    private int maxAnimationDuration;

    private CharSequence label;
    private TextPaint labelPaint;

    /**
     * One-line layout of label that is drawn centred in the arc; it stays null until onMeasure has
     * set labelWidth.
     */
    private StaticLayout labelLayout;

    private String themeName;

    public GaugeView(Context context) {
        super(context);
        init();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Lays out text at the given width, left-aligned and ellipsized at the end. It uses
     * StaticLayout.Builder from API 23 and the older constructor below that. updateLabelLayout
     * reads the line count of the result to decide whether to shorten the text.
     */
    private StaticLayout buildLayout(CharSequence previousText, TextPaint textPaint, int width) {
        StaticLayout textLayout;
        if (Build.VERSION.SDK_INT >= 23) {
            StaticLayout.Builder textBuilder = StaticLayout.Builder.obtain(
                    previousText,
                    0
                    , previousText.length()
                    , textPaint
                    , width);

            textBuilder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            textBuilder.setEllipsize(TextUtils.TruncateAt.END);
            textBuilder.setEllipsizedWidth(width);

            textLayout = textBuilder.build();
        } else {
            textLayout = new StaticLayout(previousText, 0, previousText.length(), textPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true, TextUtils.TruncateAt.END, width);
        }
        return textLayout;
    }

    /**
     * Sets paint styles, the no-data label and the initial 0 to 255 range, then applies the
     * current theme. setMin(0) also seeds progress with 0, so the gauge starts empty rather than
     * in the no-data branch, and the label keeps the no-data string until setLabel or
     * setProgressText replaces it.
     */
    private void init() {
        Resources res = getResources();
        maxAnimationDuration = res.getInteger(android.R.integer.config_mediumAnimTime);

        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);

        minTextPaint.setTextAlign(Paint.Align.LEFT);
        maxTextPaint.setTextAlign(Paint.Align.RIGHT);

        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.LEFT);

        // Copies valuePaint's settings as they are at this point; later color, typeface and size
        // changes are applied to both paints explicitly.
        labelPaint = new TextPaint(valuePaint);

        displayedProgress = 140f;
        this.label = res.getString(ResourceIds.gauge_no_data);

        setMin(0);
        setMax(255);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Scales the measured size against the cached size with integer math and takes a tenth of the
     * smaller result. Example: measured 1000x1000 with cached 10x10 gives width 1000*4/10*9/10 =
     * 360 and height 1000*3/10*9/10 = 270, so the stroke is 270/10 = 27 px.
     */
    private int getStrokeWidth() {
        int width = getMeasuredWidth() * 4 / cachedWidth;
        width *= 9;
        width /= 10;
        int height = getMeasuredHeight() * 3 / cachedHeight;
        height *= 9;
        height /= 10;
        width = width > height ? height / 10 : width / 10;
        return width;
    }

    /**
     * Any running animation is stopped first, so the next one starts from the current
     * displayedProgress. A missing value or an empty range (min equals max) resets the label to
     * the no-data text and drops the sweep to 0.
     */
    private void applyProgress(boolean withAnimation) {
        cancelAnimation();

        if (maxValue == minValue || Float.compare(progress, Float.MIN_VALUE) == 0) { // no range or no value: show the no-data label
            label = getResources().getString(ResourceIds.gauge_no_data);
            updateLabelLayout();

            if (withAnimation) {
                animateTo(0);
            } else {
                displayedProgress = 0;
            }
            invalidate();
        } else {
            // Clamps to the nearer bound whichever way the range runs, and casts the bound to int,
            // so a minimum of 0.5 clamps -3 to 0.
            if (minValue < maxValue) {
                if (progress < minValue) {
                    progress = (int) minValue;
                } else if (progress > maxValue) {
                    progress = (int) maxValue;
                }
            } else if (minValue > maxValue) {
                if (progress > minValue) {
                    progress = (int) minValue;
                } else if (progress < maxValue) {
                    progress = (int) maxValue;
                }
            }

            // the gauge arc sweeps 260 degrees
            float progressValue = Math.abs((progress - minValue) * 260f / (maxValue - minValue));

            // The sweep above is measured from the min end. For 0 to 255, a value of 127.5 gives
            // 127.5*260/255 = 130 degrees. For the reversed range min 100, max 0, a value of 25
            // gives |(-75*260)/(-100)| = 195 degrees.
            if (withAnimation) {
                animateTo(progressValue);
            } else {
                displayedProgress = progressValue;
            }

            invalidate();
        }
    }

    /**
     * Needs both a label and a measured width. The text goes through FontManager.applyFont only
     * after the font callback has reported success.
     */
    private void updateLabelLayout() {
        if (label != null && labelWidth != 0) {
            int width = (int) labelWidth;
            if (fontLoaded) {
                labelLayout = buildLayout(FontManager.getInstance().applyFont(label), labelPaint, width);
            } else {
                labelLayout = buildLayout(label, labelPaint, width);
            }

            // shorten the label until it fits on one line
            if (label.length() > 0 && labelLayout.getLineCount() > 1) {
                // The trimming works on a plain copy, so sb.toString() drops any RelativeSizeSpan
                // and the shortened label is laid out at one size. Each pass removes the last
                // character and lays the text out again; an empty string ends the loop.
                StringBuilder sb = new StringBuilder(label);
                while (labelLayout.getLineCount() > 1 && sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                    if (fontLoaded) {
                        labelLayout = buildLayout(FontManager.getInstance().applyFont(sb.toString()), labelPaint, width);
                    } else {
                        labelLayout = buildLayout(sb.toString(), labelPaint, width);
                    }
                }
            }
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getMax() {
        return maxValue;
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    public float getMin() {
        return minValue;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Animates from the currently shown sweep, at 40 ms per degree, capped at
     * maxAnimationDuration. A 5-degree step takes 200 ms, while a 130-degree step would take 5200
     * ms and is cut to the cap.
     */
    private void animateTo(float progress) {
        progressAnimator = ValueAnimator.ofFloat(displayedProgress, progress);
        progressAnimator.addUpdateListener(progressListener);

        int duration = (int) (Math.abs(progress - displayedProgress) * 40f);
        progressAnimator.setDuration(Math.min(maxAnimationDuration, duration));
        progressAnimator.start();
    }

    /**
     * The listener is removed before cancel, so no further update overwrites displayedProgress,
     * and the sweep stays where the animation stopped.
     */
    private void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.removeUpdateListener(progressListener);
            progressAnimator.cancel();
        }
    }

    /**
     * Canvas y grows downward, so angles run clockwise from the positive x axis. 130 degrees lies
     * below and to the left of the centre, and 410 (that is, 50) below and to the right.
     */
    private static void setPointOnArc(PointF p, float r, int angle, float centerX, float centerY) {
        p.x = r * (float) Math.cos(Math.toRadians(angle)) + centerX;
        p.y = r * (float) Math.sin(Math.toRadians(angle)) + centerY;
    }

    /**
     * Ignores zero and unchanged sizes. The stroke width is updated at once, and onMeasure sets it
     * again on the next layout.
     */
    public void setCachedSize(int width, int height) {
        if ((cachedWidth != width || cachedHeight != height) && width != 0 && height != 0) {
            this.cachedWidth = width;
            this.cachedHeight = height;
            int strokeWidth = getStrokeWidth();
            trackPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Does nothing when the theme name matches the last one applied, so re-sending the same theme
     * is cheap. The min-max text style drives both end-text paints, the value text style drives
     * the value and label paints, and the path background sets the track; the progress color is
     * only set through setProgressColor.
     */
    @Override
    public void applyTheme2(AppTheme theme) {
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        GaugeStyle gauge = theme.widget.gauge;
        ThemesManager manager = ThemesManager.getInstance();

        TextStyle textStyle = theme.getTextStyle(gauge.getMinMaxLabelTextStyle());
        int textColor = theme.parseColor(
                textStyle.getColor(),
                textStyle.getAlpha());
        minTextPaint.setColor(textColor);
        maxTextPaint.setColor(textColor);
        Typeface typeface = manager.loadTypeface(getContext(), textStyle.getFont(theme));
        minTextPaint.setTypeface(typeface);
        maxTextPaint.setTypeface(typeface);
        float textSize = OSUtil.spToPx(TextStyle.getScaledSize(getContext(), textStyle.getSize()), getContext());
        minTextPaint.setTextSize(textSize);
        maxTextPaint.setTextSize(textSize);

        textStyle = theme.getTextStyle(gauge.getValueLabelTextStyle());
        textColor = theme.parseColor(
                textStyle.getColor(),
                textStyle.getAlpha());
        valuePaint.setColor(textColor);
        labelPaint.setColor(textColor);
        themeFontName = textStyle.getFontName();
        typeface = manager.loadTypeface(getContext(), textStyle.getFont(theme));
        valuePaint.setTypeface(typeface);
        labelPaint.setTypeface(typeface);

        trackPaint.setColor(theme.parseColor(
                gauge.getPathBackgroundColor(),
                gauge.getPathBackgroundAlpha()));
    }

    /**
     * Text size is textSizeMax times the size factor; textSizeMax is 0 until setTextSizeMax runs.
     * labelLayout is not rebuilt here, so the new size shows on the next updateLabelLayout call.
     */
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        valuePaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize);
    }

    /**
     * prefix is the text shown; label is only checked for null. With both present, text before
     * start and from end on is drawn at half size. For prefix "12.5 km" with start 0 and end 4, "
     * km" is halved. A null prefix makes label null, and updateLabelLayout then leaves labelLayout
     * as it was.
     */
    public void setLabel(String prefix, String label, int start, int end) {
        if (label != null && prefix != null) {
            // text outside [start, end) is drawn at half size
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(prefix);
            if (start > 0) {
                stringBuilder.setSpan(new RelativeSizeSpan(0.5f), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end < prefix.length()) {
                stringBuilder.setSpan(new RelativeSizeSpan(0.5f), end, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.label = stringBuilder;
        } else {
            this.label = prefix;
        }
        updateLabelLayout();
        invalidate();
    }

    /**
     * Returns early only when the value is unchanged and the text exists, so the first call always
     * runs. The end text is the value truncated to int (12.7 shows "12"), and the range change
     * applies without animation.
     */
    public void setMax(float maxValue) {
        if (Float.compare(this.maxValue, maxValue) == 0 && this.maxText != null) {
            return;
        }

        this.maxValue = maxValue;
        this.maxText = String.valueOf((int) maxValue);
        applyProgress(false);
    }

    public void setMaxAnimationDuration(int maxAnimationDuration) {
        this.maxAnimationDuration = maxAnimationDuration;
    }

    /**
     * Same early-return rule as setMax. If no value has been set yet, progress takes the new
     * minimum, so the gauge shows an empty arc instead of no data.
     */
    public void setMin(float minValue) {
        if (Float.compare(this.minValue, minValue) == 0 && this.minText != null) {
            return;
        }

        this.minValue = minValue;
        this.minText = String.valueOf((int) minValue);

        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            progress = minValue;
        }

        applyProgress(false);
    }

    public void setProgress(float progress) {
        setProgressAnimated(progress, true);
    }

    /**
     * Stores the value as given; applyProgress clamps it and may overwrite it with a bound.
     */
    public void setProgressAnimated(float progress, boolean withAnimation) {
        this.progress = progress;
        applyProgress(withAnimation);
    }

    /**
     * Redraws only when the color actually changes.
     */
    public void setProgressColor(int color) {
        if (progressPaint.getColor() != color) {
            progressPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * A null label in setLabel means the text is shown plain, without half-size spans.
     */
    public void setProgressText(String text) {
        setLabel(text, null, -1, -1);
    }

    /**
     * Decides whether label text is passed through FontManager.applyFont before layout;
     * FontManager updates it through the callback below.
     */
    private boolean fontLoaded = false;
    private final FontManager.FontLoadCallback fontLoadCallback = new FontManager.FontLoadCallback() {
        @Override
        public void onError(Throwable throwable) {
            fontLoaded = false;
        }

        @Override
        public void onLoaded() {
            // Rebuilds the layout with the loaded font and schedules a redraw through
            // postInvalidate.
            fontLoaded = true;
            updateLabelLayout();
            postInvalidate();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is registered only while the view is attached; onDetachedFromWindow removes
        // it again.
        FontManager.getInstance().addCallback(fontLoadCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FontManager.getInstance().removeCallback(fontLoadCallback);
        // Stops any running animation so it no longer updates this view after detaching.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the track goes first so the progress arc and texts paint over it.
        canvas.drawArc(arcBounds, 140f, 260f, false, trackPaint);
        // at zero progress only a minimal arc segment is drawn
        if (displayedProgress > 0) {
            canvas.drawArc(arcBounds, 140f, displayedProgress, false, progressPaint);
        } else {
            // With the round stroke cap, this half-degree arc shows as a dot at the start of the
            // track.
            canvas.drawArc(arcBounds, 140f, 0.5f, false, progressPaint);
        }

        // minText and maxText are non-null after init has called setMin and setMax.
        canvas.drawText(minText, minTextPosition.x, minTextPosition.y, minTextPaint);
        canvas.drawText(maxText, maxTextPosition.x, maxTextPosition.y, maxTextPaint);

        if (labelLayout != null) {
            canvas.save();
            // Centres the first line horizontally and the whole layout vertically on the arc's
            // centre.
            canvas.translate(arcBounds.centerX() - labelLayout.getLineWidth(0) / 2f, arcBounds.centerY() - labelLayout.getHeight() / 2);
            labelLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits a centred square with sides at 90% of the smaller measured side. For 400x300, size
        // is 360 and size2 is 270, so the square is 270 px at left 65 and top 15.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int size = getMeasuredWidth() * 9 / 10;
        int size2 = getMeasuredHeight() * 9 / 10;
        int strokeWidth = 0;
        if (size != 0 && size2 != 0) {
            strokeWidth = getStrokeWidth();
        }

        if (size > size2) {
            arcBounds.left = (getMeasuredWidth() - size2) / 2;
            arcBounds.right = arcBounds.left + size2;
            arcBounds.top = (getMeasuredHeight() - size2) / 2;
            arcBounds.bottom = arcBounds.top + size2;
        } else {
            arcBounds.left = (getMeasuredWidth() - size) / 2;
            arcBounds.right = arcBounds.left + size;
            arcBounds.top = (getMeasuredHeight() - size) / 2;
            arcBounds.bottom = arcBounds.top + size;
        }

        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);

        // Puts the end texts on the arc circle at 130 and 50 degrees, just past the arc ends at
        // 140 and 40. They are moved 10 px inward, which suits their left and right text
        // alignment.
        setPointOnArc(minTextPosition, arcBounds.width() / 2, 130, arcBounds.centerX(), arcBounds.centerY());
        minTextPosition.x += 10;
        setPointOnArc(maxTextPosition, arcBounds.width() / 2, 410, arcBounds.centerX(), arcBounds.centerY());
        maxTextPosition.x -= 10;

        // Leaves one stroke width clear on each side, then rebuilds the label for the new width.
        labelWidth = arcBounds.width() - strokeWidth * 2;
        updateLabelLayout();
    }

    /**
     * Same size formula as setFontSize, but the factor comes from the current fontSize.
     */
    @Override
    public void setTextSizeMax(float textSizeMax) {
        this.textSizeMax = textSizeMax;
        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        valuePaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize);
    }

    /**
     * Changes the value and label paints together so that they stay in sync.
     */
    public void setValueTextColor(int color) {
        if (valuePaint.getColor() != color) {
            valuePaint.setColor(color);
            labelPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Copies each animated frame into displayedProgress and schedules a redraw.
     */
    private ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            displayedProgress = (float) animation.getAnimatedValue();
            GaugeView.this.postInvalidate();
        }
    };

    /**
     * Base text size from the grid layout; it is 0 until setTextSizeMax is called.
     */
    private float textSizeMax;
    /**
     * Font name of the value text style, saved by applyTheme2 and returned from getThemeFont.
     */
    private String themeFontName;

    public String getThemeName() {
        return themeName;
    }

    @Override
    public String getThemeFont() {
        return themeFontName;
    }
}
