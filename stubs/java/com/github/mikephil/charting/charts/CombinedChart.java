// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view drawing line and bar data over a shared x axis with a left and a right y axis. A window
 * of the x range (setVisibleXRange, moveViewToX) is shown; it can be dragged and scaled by touch.
 */
public class CombinedChart extends View implements LineDataProvider, BarDataProvider {

    protected CombinedData mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected DataRenderer mRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected ChartTouchListener mChartTouchListener;
    protected boolean mTouchEnabled = true;
    protected Highlight[] mIndicesToHighlight;

    /**
     * The legend and description are only handed out for configuration: onDraw draws neither,
     * while MPAndroidChart's chart draws both when they are enabled.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();

    private boolean dragEnabled = true;
    private boolean dragDecelerationEnabled = true;
    /**
     * Fixed at 0.9 with no setter; MPAndroidChart starts from the same value but lets
     * setDragDecelerationFrictionCoef change it.
     */
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean scaleXEnabled = true;
    /**
     * From scaleYEnabled to highlightFullBar, and in dragOffsetX and dragOffsetY, the setters only
     * store the value and nothing in this class reads it, whereas MPAndroidChart's chart uses
     * these for Y scaling, pinch and double-tap zoom, tap and drag highlighting and drag offsets.
     */
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;
    private boolean highlightFullBar = false;
    private float dragOffsetX;
    private float dragOffsetY;

    private boolean customViewPortOffsets = false;
    private final float[] offsets = new float[4];
    private final float[] extraOffsets = new float[4];

    private float visibleXRangeMinimum = Float.NaN;
    private float visibleXRangeMaximum = Float.NaN;
    /** Width of the shown x window; NaN (or more than the data spans) shows the whole x range. */
    private float windowRange = Float.NaN;
    private float windowMin = -Float.MAX_VALUE;
    private ValueAnimator moveAnimator;

    public CombinedChart(Context context) {
        super(context);
        init();
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this);
    }

    // ---------------------------------------------------------------- data

    public void setData(CombinedData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public CombinedData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    /** True without data or without any entry. */
    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Recomputes the bounds and buffers after the data changed. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        invalidate();
    }

    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (xMin == Float.MAX_VALUE) {
            xMin = 0f;
            xMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(finite(mData.getYMin(YAxis.AxisDependency.LEFT), 0f), finite(mData.getYMax(YAxis.AxisDependency.LEFT), 0f));
        mAxisRight.calculate(finite(mData.getYMin(YAxis.AxisDependency.RIGHT), 0f), finite(mData.getYMax(YAxis.AxisDependency.RIGHT), 0f));
    }

    private static float finite(float value, float fallback) {
        return Math.abs(value) == Float.MAX_VALUE ? fallback : value;
    }

    // ---------------------------------------------------------------- components

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        // Always false, whatever the axis is set to; MPAndroidChart returns the isInverted() of
        // the YAxis on that side.
        return false;
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        mAxisRendererRight = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    // ---------------------------------------------------------------- view port

    /** Fixed offsets (pixels) of the content from the view's edges. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customViewPortOffsets = true;
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        applyOffsets();
        invalidate();
    }

    /** Extra offsets in dp, used while no fixed view port offsets are set. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = Utils.convertDpToPixel(left);
        extraOffsets[1] = Utils.convertDpToPixel(top);
        extraOffsets[2] = Utils.convertDpToPixel(right);
        extraOffsets[3] = Utils.convertDpToPixel(bottom);
        applyOffsets();
    }

    private void applyOffsets() {
        // Without setViewPortOffsets the content is inset only by the extra offsets;
        // MPAndroidChart adds those to offsets it computes for the axis labels and legend, so
        // labels here get no room of their own.
        float[] o = customViewPortOffsets ? offsets : extraOffsets;
        mViewPortHandler.restrainViewPort(o[0], o[1], o[2], o[3]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        applyOffsets();
    }

    /** The shown x window is kept between minXRange and maxXRange wide. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMinimum = minXRange;
        visibleXRangeMaximum = maxXRange;
        windowRange = constrainRange(Float.isNaN(windowRange) ? maxXRange : windowRange);
        invalidate();
    }

    private float constrainRange(float range) {
        if (!Float.isNaN(visibleXRangeMinimum)) {
            range = Math.max(range, visibleXRangeMinimum);
        }
        if (!Float.isNaN(visibleXRangeMaximum)) {
            range = Math.min(range, visibleXRangeMaximum);
        }
        return range;
    }

    private float currentWindowRange() {
        float full = mXAxis.mAxisRange;
        if (Float.isNaN(windowRange) || windowRange <= 0f || (full > 0f && windowRange > full)) {
            return full;
        }
        return windowRange;
    }

    private void clampWindow() {
        float range = currentWindowRange();
        float max = mXAxis.mAxisMaximum - range;
        if (windowMin > max) {
            windowMin = max;
        }
        if (windowMin < mXAxis.mAxisMinimum) {
            windowMin = mXAxis.mAxisMinimum;
        }
    }

    /** Shows the window starting at xValue (as far as the data reaches). */
    public void moveViewToX(float xValue) {
        cancelMoveAnimation();
        // Takes effect at once, even before the view has a size; MPAndroidChart posts the move as
        // a job that runs once the chart has its dimensions.
        windowMin = xValue;
        clampWindow();
        invalidate();
    }

    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        cancelMoveAnimation();
        clampWindow();
        // yValue and axis are ignored, so only x moves; MPAndroidChart's version also centres the
        // view on yValue along that axis.
        moveAnimator = ValueAnimator.ofFloat(windowMin, xValue);
        moveAnimator.setDuration(duration);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                windowMin = (Float) animation.getAnimatedValue();
                clampWindow();
                invalidate();
            }
        });
        moveAnimator.start();
    }

    private void cancelMoveAnimation() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator = null;
        }
    }

    @Override
    public float getLowestVisibleX() {
        clampWindow();
        return Math.max(mXAxis.mAxisMinimum, windowMin);
    }

    @Override
    public float getHighestVisibleX() {
        return Math.min(mXAxis.mAxisMaximum, getLowestVisibleX() + currentWindowRange());
    }

    /** Moves the window by a drag of dxPixels (positive: towards lower x). */
    public void translateX(float dxPixels) {
        float width = mViewPortHandler.contentWidth();
        if (width <= 0f) {
            return;
        }
        windowMin -= dxPixels * currentWindowRange() / width;
        clampWindow();
        invalidate();
    }

    /** Scales the window around the pixel x centerX (scale above 1 zooms in). */
    public void zoomX(float scale, float centerX) {
        if (scale <= 0f || !scaleXEnabled) {
            return;
        }
        float oldRange = currentWindowRange();
        float width = mViewPortHandler.contentWidth();
        if (oldRange <= 0f || width <= 0f) {
            return;
        }
        float centerValue = windowMin + (centerX - mViewPortHandler.contentLeft()) / width * oldRange;
        float newRange = constrainRange(Math.min(oldRange / scale, mXAxis.mAxisRange));
        windowRange = newRange;
        windowMin = centerValue - (centerValue - windowMin) * newRange / oldRange;
        clampWindow();
        invalidate();
    }

    protected void prepareMatrices() {
        clampWindow();
        float low = getLowestVisibleX();
        float range = currentWindowRange();
        mLeftAxisTransformer.prepareMatrixValuePx(low, range, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(low, range, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || !mViewPortHandler.hasChartDimens()) {
            return;
        }
        // Bounds are recomputed from the data on every draw; MPAndroidChart recomputes them in
        // notifyDataSetChanged rather than per frame, unless auto-scaling is on.
        calcMinMax();
        prepareMatrices();
        if (mXAxisRenderer != null) {
            mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX(), false);
        }
        if (mAxisRendererLeft != null) {
            mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        }
        if (mAxisRendererRight != null) {
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        }

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        canvas.restoreToCount(save);

        if (mIndicesToHighlight != null && mIndicesToHighlight.length > 0) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawExtras(canvas);

        if (mAxisRendererLeft != null && mAxisLeft.isEnabled()) {
            mAxisRendererLeft.renderLimitLines(canvas);
        }
        if (mAxisRendererRight != null && mAxisRight.isEnabled()) {
            mAxisRendererRight.renderLimitLines(canvas);
        }
        if (mXAxisRenderer != null) {
            mXAxisRenderer.renderAxisLabels(canvas);
        }
        if (mAxisRendererLeft != null) {
            mAxisRendererLeft.renderAxisLabels(canvas);
        }
        if (mAxisRendererRight != null) {
            mAxisRendererRight.renderAxisLabels(canvas);
        }
        mRenderer.drawValues(canvas);
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    // ---------------------------------------------------------------- highlight

    /** Highlights these entries (null or empty clears); the listener is not called. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    // ---------------------------------------------------------------- touch

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public ChartTouchListener getOnTouchListener() {
        return mChartTouchListener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return dragDecelerationEnabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public float getDragTriggerDistance() {
        return Utils.convertDpToPixel(3f);
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** Offsets in dp. */
    public void setDragOffsetX(float offset) {
        dragOffsetX = Utils.convertDpToPixel(offset);
    }

    public void setDragOffsetY(float offset) {
        dragOffsetY = Utils.convertDpToPixel(offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mChartTouchListener == null || mData == null || !mTouchEnabled) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    public void computeScroll() {
        if (mChartTouchListener instanceof BarLineChartTouchListener) {
            ((BarLineChartTouchListener) mChartTouchListener).computeScroll();
        }
    }
}
