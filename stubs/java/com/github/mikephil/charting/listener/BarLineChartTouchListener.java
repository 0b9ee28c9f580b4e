// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Drags the chart's x window with one finger (with deceleration after release when enabled) and
 * scales it horizontally with two fingers; reports taps, long presses and flings.
 */
public class BarLineChartTouchListener extends ChartTouchListener {

    private float lastX;
    private float pinchStartDistance;
    private VelocityTracker velocityTracker;
    private long decelerationLastTime;
    private float decelerationVelocityX;
    private boolean pinching;

    public BarLineChartTouchListener(CombinedChart chart) {
        super(chart);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        mGestureDetector.onTouchEvent(event);
        if (!mChart.isDragEnabled() && !mChart.isScaleXEnabled()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAction(event);
                stopDeceleration();
                lastX = event.getX();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && mChart.isScaleXEnabled()) {
                    pinchStartDistance = Math.abs(event.getX(0) - event.getX(1));
                    pinching = pinchStartDistance > 10f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // This stub only drags and scales along x. The library's listener also drags along
                // y and can zoom on y or on both axes, all through its touch matrix.
                if (pinching && event.getPointerCount() >= 2) {
                    float distance = Math.abs(event.getX(0) - event.getX(1));
                    if (distance > 10f) {
                        float scale = distance / pinchStartDistance;
                        float centerX = (event.getX(0) + event.getX(1)) / 2f;
                        mLastGesture = ChartGesture.X_ZOOM;
                        mChart.zoomX(scale, centerX);
                        pinchStartDistance = distance;
                        OnChartGestureListener l = mChart.getOnChartGestureListener();
                        if (l != null) {
                            l.onChartScale(event, scale, 1f);
                        }
                    }
                } else if (mChart.isDragEnabled()) {
                    float dX = event.getX() - lastX;
                    if (mLastGesture == ChartGesture.DRAG || Math.abs(dX) > mChart.getDragTriggerDistance()) {
                        mLastGesture = ChartGesture.DRAG;
                        mChart.translateX(dX);
                        lastX = event.getX();
                        OnChartGestureListener l = mChart.getOnChartGestureListener();
                        if (l != null) {
                            l.onChartTranslate(event, dX, 0f);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartGesture.DRAG && mChart.isDragDecelerationEnabled() && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    decelerationVelocityX = velocityTracker.getXVelocity();
                    decelerationLastTime = System.currentTimeMillis();
                    mChart.postInvalidateOnAnimation();
                }
                endAction(event);
                mLastGesture = ChartGesture.NONE;
                pinching = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endAction(event);
                mLastGesture = ChartGesture.NONE;
                pinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Continues a released drag, slowing it down; called by the chart while it redraws. */
    public void computeScroll() {
        if (decelerationVelocityX == 0f) {
            return;
        }
        long now = System.currentTimeMillis();
        decelerationVelocityX *= mChart.getDragDecelerationFrictionCoef();
        float timeInterval = (now - decelerationLastTime) / 1000f;
        decelerationLastTime = now;
        mChart.translateX(decelerationVelocityX * timeInterval);
        if (Math.abs(decelerationVelocityX) >= 0.01f) {
            mChart.postInvalidateOnAnimation();
        } else {
            stopDeceleration();
        }
    }

    public void stopDeceleration() {
        decelerationVelocityX = 0f;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
