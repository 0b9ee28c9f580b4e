/*
 * Draws a rectangular color picker: a gradient bitmap scaled into drawRect, where x inside
 * gradientRect picks hue and y picks brightness. On top of it sit a round thumb filled with the
 * chosen color and a small marker whose circle selects white. onLayout computes drawRect,
 * gradientRect and the marker centre and drops cached bitmaps, and onDraw then draws the selector
 * and the marker. Touches go through a GestureDetectorCompat: a tap picks a color at once, while a
 * press near the thumb or a long press starts a drag that onTouchEvent follows until up or cancel.
 * updateColorSelection turns a point into selectedColor, and applyColor runs the reverse path from
 * a color to the thumb position.
 */
package com.zenbefen.android.widget.dashboard.views.rgb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import common.Dimens;
import app.ids.Drawables;
import app.ids.ZenbefenLog.LogProvider;
import app.util.ImageUtils;

public class RGBView extends View {

    /**
     * The listener interface for receiving onColorChanged events.
     * The class that is interested in processing a onColorChanged
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's setOnColorChangedListener method. When
     * the onColorChanged event occurs, that object's appropriate
     * method is invoked.
     *
     */
    public interface OnColorChangedListener {

        /**
         * On color changed.
         *
         * @param rgbView the rgb view
         * @param color   the color
         */
        void onColorChanged(RGBView rgbView, int color);

        /**
         * Fired when a tap or a drag finishes, with the color at that moment; onColorChanged has
         * already fired for each update before it.
         */
        void onColorSelected(RGBView rgbView, int color);

    }

    private OnColorChangedListener listener;

    private Paint huePaint;
    private Paint shadowPaint;
    private Paint maskPaint;
    private Paint clipPaint;
    private Paint borderPaint;

    private Paint layerPaint;

    private Paint thumbFillPaint;
    private Paint thumbStrokePaint;

    private RectF gradientRect = new RectF();
    private Rect maskRect = new Rect();
    private RectF drawRect = new RectF();
    private RectF maskDestRect = new RectF();

    /**
     * Hue, saturation and value of the selection. brightness below mirrors the value entry and
     * sets the alpha of the thumb fill.
     */
    private float[] hsv = {1f, 1f, 1f};
    private float radius = 0f;

    private int selectedColor = Color.WHITE;

    private int thumbY;
    /**
     * Integer.MIN_VALUE until layout or a color places the thumb. drawSelector and isNearThumb
     * clamp it into gradientRect, so the thumb first shows at the left edge.
     */
    private int thumbX = Integer.MIN_VALUE;
    /**
     * Radius of the thumb circle. Together with the border width it also sets how far gradientRect
     * is inset from drawRect.
     */
    private float thumbInset;
    /**
     * Radius of the centre marker and of the circle that isPointInsideCircle tests.
     */
    private float thumbRadius;
    private float centerX;
    private float centerY;
    private float margin;

    private Bitmap hueBitmap;
    private Rect hueSourceRect;

    private Bitmap maskSourceBitmap;
    private Rect maskSourceRect;

    /**
     * Both are built on first draw and recycled in onLayout when the bounds change, so the next
     * draw rebuilds them at the new size.
     */
    private Bitmap cachedMask;
    private Bitmap shadowBitmap;

    private GestureDetectorCompat gestureDetector;
    /**
     * Set by a press near the thumb or by a long press, and cleared on ACTION_UP or ACTION_CANCEL.
     * While it is set, moves update the color and setColor does nothing.
     */
    private boolean dragging = false;
    private ImageUtils.ShadowHelper blurHelper;

    /**
     * Instantiates a new color wheel view.
     *
     * @param context the context
     */
    public RGBView(Context context) {
        super(context);
        init();
    }

    /**
     * Instantiates a new color wheel view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public RGBView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Return OnColorChangedListener object. By default returns null.
     *
     * @return the on color changed listener
     */
    public OnColorChangedListener getOnColorChangedListener() {
        return listener;
    }

    /**
     * Returns the radius.
     *
     * @return radius
     */
    public float getRadius() {
        return radius;
    }

    /**
     * Returns selected color.
     *
     * @return the selected color
     */
    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Builds the halo behind the thumb. A grey disc the size of the thumb plus its border is
     * blurred by blurHelper, then the thumb's own area is cut out so only the ring outside it
     * shows. Centres are taken from the returned bitmap's size, so any growth from makeShadow is
     * handled here and in drawSelector.
     */
    private Bitmap getShadowGradient() {
        float radius = thumbInset + borderPaint.getStrokeWidth();
        int size = (int) (radius * 2);
        Bitmap newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int centerColor = 0xFFAAAAAA;
        paint.setColor(centerColor);
        float x = radius;
        float y = radius;
        canvas.drawCircle(x, y, radius, paint);

        newBitmap = blurHelper.makeShadow(newBitmap, margin, 0xC0404040);

        canvas = new Canvas(newBitmap);
        //Clear center
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(newBitmap.getWidth() / 2.0f, newBitmap.getHeight() / 2.0f, thumbInset, paint);

        return newBitmap;
    }

    private void init() {
        setClickable(true);
        setLayerType(LAYER_TYPE_SOFTWARE, isInEditMode() ? null : new Paint(Paint.ANTI_ALIAS_FLAG));

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public void onShowPress(MotionEvent event) {
            }

            // A tap picks the color under the finger and reports it as selected at once, with no
            // drag.
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                thumbX = (int) event.getX();
                thumbY = (int) event.getY();
                updateColorSelection(thumbX, thumbY, isPointInsideCircle(event.getX(), event.getY()));
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(RGBView.this, selectedColor);
                }
                return true;
            }

            // A long press anywhere starts a drag from that point and claims the gesture from
            // parents.
            @Override
            public void onLongPress(MotionEvent event) {
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;

                thumbX = (int) event.getX();
                thumbY = (int) event.getY();
                updateColorSelection(thumbX, thumbY, isPointInsideCircle(event.getX(), event.getY()));
                invalidate();
            }

            // Reports the scroll as used only during a drag; onTouchEvent does the tracking.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return dragging;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            // The true result becomes onTouchEvent's return for ACTION_DOWN, so the view receives
            // the rest of the gesture and taps and long presses can be recognised. A press inside
            // isNearThumb's box starts a drag at once.
            @Override
            public boolean onDown(MotionEvent event) {
                if (isNearThumb(event.getX(), event.getY())) {
                    thumbX = (int) event.getX();
                    thumbY = (int) event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                }
                return true;
            }
        });

        setClipToOutline(false);

        blurHelper = new ImageUtils.ShadowHelper(getContext());

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setStrokeWidth(1f);

        shadowPaint = new Paint(huePaint);

        Resources resources = getResources();

        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                resources.getDisplayMetrics());
        thumbRadius = resources.getDimension(Dimens.rgbCenterMarkerRadius);
        thumbInset = resources.getDimension(Dimens.rgbThumbSize);
        margin = resources.getDimension(Dimens.rgbMargin);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setFilterBitmap(true);

        thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbFillPaint.setStrokeWidth(1f);
        thumbFillPaint.setColor(Color.WHITE);
        thumbFillPaint.setStyle(Paint.Style.FILL);

        thumbStrokePaint = new Paint(thumbFillPaint);
        thumbStrokePaint.setColor(0xC0404040);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStrokeWidth(1f);
        maskPaint.setFilterBitmap(true);
        maskPaint.setStyle(Paint.Style.FILL);

        // clipPaint is copied before the SRC_IN mode is set, so it paints normally and lays down
        // the circle that the mask is then kept inside.
        clipPaint = new Paint(maskPaint);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        maskPaint.setXfermode(xfermode);

        hueBitmap = BitmapFactory.decodeResource(resources, Drawables.rgbGradient);
        hueSourceRect = new Rect(0, 0, hueBitmap.getWidth(), hueBitmap.getHeight());

        maskSourceBitmap = BitmapFactory.decodeResource(resources, Drawables.rgbMask);
        maskSourceRect = new Rect(0, 0, maskSourceBitmap.getWidth(), maskSourceBitmap.getHeight());
    }

    /**
     * Tests a square box, not a circle, of half-side thumbInset around the thumb clamped into
     * gradientRect. Example: thumbInset 24, thumb at (100,50), press at (120,40): the offsets 20
     * and 10 are both under 24.
     */
    private boolean isNearThumb(float x, float y) {
        int newX = (int) Math.max(gradientRect.left, Math.min(thumbX, gradientRect.right));
        int newY = (int) Math.max(gradientRect.top, Math.min(thumbY, gradientRect.bottom));

        return Math.abs(y - newY) < thumbInset && Math.abs(x - newX) < thumbInset;
    }

    /**
     * The left and top terms cancel, so this is the squared distance from the clamped point to the
     * marker centre, near gradientRect's top-left corner. Clamping first means presses beyond that
     * corner count too. With the centre at (20,20) and thumbRadius 8, a tap at (5,5) clamps to
     * (20,20), distance 0, and selects white.
     */
    private boolean isPointInsideCircle(float x, float y) {
        float clampedX = Math.max(gradientRect.left, Math.min(x, gradientRect.right));
        float clampedY = Math.max(gradientRect.top, Math.min(y, gradientRect.bottom));

        float left = gradientRect.left;
        float top = gradientRect.top;
        return Math.pow(clampedX - left - centerX + left, 2)
                + Math.pow((clampedY - top) - centerY + top, 2) <= Math.pow(thumbRadius, 2);
    }

    /**
     * Keeps the thumb centre inside gradientRect. With thumbInset 20 and border 4, offset is 24.
     * For gradientRect.left 30 and thumbX 10, startX = max(6, min(-10, ...)) = 6, and adding 20
     * and 4 gives cX 30, the left edge. An unclamped thumbX of 100 gives cX 104, one border width
     * right of the touch. The same steps apply to y.
     */
    private void drawSelector(Canvas canvas) {
        float thumbCenterX = thumbX;
        float thumbCenterY = thumbY - thumbInset;

        float strokeWidth = borderPaint.getStrokeWidth();
        float thumbWidth = thumbInset + strokeWidth;

        int thumbDiameter = (int) (thumbWidth * 2);
        int offset = thumbDiameter >> 1;

        float startX = Math.max(gradientRect.left - offset, Math.min(thumbCenterX - thumbInset, gradientRect.right - offset));
        float startY = Math.max(gradientRect.top - offset, Math.min(thumbCenterY, gradientRect.bottom - offset));

        // The gradient is drawn at full alpha. The same paint then fills the thumb at a lower
        // alpha, so this reset must come first on each frame.
        huePaint.setAlpha(255);
        canvas.drawBitmap(hueBitmap, hueSourceRect, drawRect, huePaint);

        huePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        huePaint.setColor(selectedColor);

        startX += thumbInset;
        startY += thumbInset;

        //Calculate brightness alpha
        int alpha = (int) (brightness * 255);
        // The floor keeps dark selections visible: brightness 0.1 would give alpha 25 and is
        // raised to 50.
        if (alpha < 50) {
            alpha = 50;
        }
        huePaint.setAlpha(alpha);

        float cX = startX + strokeWidth;
        float cY = startY + strokeWidth;

        if (shadowBitmap == null) {
            shadowBitmap = getShadowGradient();
        }
        if (shadowBitmap != null) {
            canvas.drawBitmap(shadowBitmap, cX - shadowBitmap.getWidth() / 2.0f,
                    cY - shadowBitmap.getHeight() / 2.0f, shadowPaint);
        }

        canvas.drawCircle(cX, cY, thumbInset, huePaint);

        // Everything up to restore goes into an offscreen layer. API 26 and later use the overload
        // without save flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint);
        } else {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
        }

        // An opaque circle in the layer. maskPaint's SRC_IN keeps mask pixels only where the
        // circle is, and restore lays the result over the thumb fill.
        canvas.drawCircle(cX, cY, thumbInset, clipPaint);

        float widthF = drawRect.width();
        float heightF = drawRect.height();

        if (widthF > 0 && heightF > 0) {
            // The mask is sized to drawRect on first use, and its destination is fixed at that
            // time.
            if (cachedMask == null) {
                cachedMask = getMask();
                maskDestRect.set(drawRect);
                maskRect.set(0, 0, cachedMask.getWidth(), cachedMask.getHeight());
            }
            canvas.drawBitmap(cachedMask, maskRect, maskDestRect, maskPaint);
        }

        canvas.restore();

        canvas.drawCircle(cX, cY, thumbInset, borderPaint);
    }

    private void drawCenterMarker(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, thumbRadius, thumbFillPaint);
        canvas.drawCircle(centerX, centerY, thumbRadius, thumbStrokePaint);
    }

    private float brightness = 1f;

    /**
     * The top edge gives 1 and the bottom gives 0. With top 30 and height 200, y 80 gives 1 -
     * 50/200 = 0.75.
     */
    private float yToBrightness(float y) {
        return 1f - (y - gradientRect.top) / gradientRect.height();
    }

    /**
     * Runs linearly from 0 at the left edge to 360 at the right, rounded to whole degrees and
     * clamped. With left 30 and width 200, x 80 gives 90.
     */
    private float xToHue(float x) {
        return Math.max(Math.min(Math.round((x - gradientRect.left) / gradientRect.width()
                        * 360f),
                360f), 0f);
    }

    /**
     * Fits the bitmap's aspect ratio into the view, centres it and insets it by margin. Example:
     * view 400x300, bitmap 200x100: the scales are 2 and 3, so the factor is 2 and the scaled size
     * 400x200. The offsets are 0 and 50, and margin 8 gives (8, 58, 392, 242).
     */
    private void updateDrawRect(RectF dest, int width, int height, Bitmap bitmap) {
        float factor;

        float widthF = width * 1f / bitmap.getWidth();
        float heightF = height * 1f / bitmap.getHeight();
        factor = Math.min(widthF, heightF);

        float x = (width - factor * bitmap.getWidth()) / 2f;
        float y = (height - factor * bitmap.getHeight()) / 2f;

        dest.left = x + margin;
        dest.top = y + margin;
        dest.right = width - x - margin;
        dest.bottom = height - y - margin;

        LogProvider.getInstance().getLogger(getClass()).debug("updateDrawDest: width={} height={} dest={}", width, height, dest);
    }

    /**
     * Insets by border plus thumb radius, so a thumb centred anywhere in gradientRect still
     * reaches no further than drawRect.
     */
    private void updateGradientRect(RectF dest, float strokeWidth) {
        int inset = (int) (strokeWidth + thumbInset);
        gradientRect.set(dest.left + inset, dest.top + inset, dest.right - inset, dest.bottom - inset);
        LogProvider.getInstance().getLogger(getClass()).debug("updateGradientRect: gradientRect={}", gradientRect);
    }

    /**
     * Reverses yToBrightness: 0.75 with bottom 230 and height 200 gives 230 - 150 = 80.
     */
    private int brightnessToY(float value) {
        float height = value * gradientRect.height();
        float y = gradientRect.bottom - height;
        return (int) y;
    }

    /**
     * Hue 0 maps to the right edge, where xToHue reads 360, the same red. Other hues scale
     * linearly from the left edge.
     */
    private int hueToX(float hue) {
        if (Float.compare(hue, 0f) == 0) {
            return (int) gradientRect.right;
        }
        return (int) (gradientRect.left + (hue * gradientRect.width() / 360f));
    }

    private void updateThumbPosition() {
        // Skipped before the first layout, while gradientRect is empty; onLayout calls this again.
        if (gradientRect.width() == 0 || gradientRect.height() == 0) {
            return;
        }

        thumbX = hueToX(hsv[0]);
        thumbY = brightnessToY(hsv[2]);

        // Pure white (hue 0, saturation 0, value 1) puts the thumb at thumbInset plus border width
        // on both axes. Any other color that would land in the marker circle moves to the right
        // edge, so the thumb does not rest where a touch reads as white.
        if (Float.compare(hsv[0], 0) == 0 && Float.compare(hsv[1], 0) == 0 && Float.compare(hsv[2], 1) == 0) {
            float strokeWidth = borderPaint.getStrokeWidth();
            thumbX = (int) (thumbInset + strokeWidth);
            thumbY = (int) (thumbInset + strokeWidth);
        } else if (isPointInsideCircle(thumbX, thumbY)) {
            thumbX = (int) gradientRect.right;
        }
    }

    /**
     * Scales the mask source to drawRect's size, truncated to whole pixels.
     */
    public Bitmap getMask() {
        Bitmap newBitmap = Bitmap.createBitmap((int) drawRect.width(), (int) drawRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setFilterBitmap(true);

        RectF destR = new RectF(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        canvas.drawBitmap(maskSourceBitmap, maskSourceRect, destR, newPaint);

        return newBitmap;
    }

    /**
     * Notify on color changed listener.
     *
     * @param color the color
     */
    protected void notifyColorChanged(int color) {
        OnColorChangedListener listener = this.listener;

        if (listener != null) {
            listener.onColorChanged(this, color);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow releases blurHelper, so a view attached again gets a new one before
        // it builds another shadow.
        if (blurHelper != null && blurHelper.isReleased()) {
            blurHelper = new ImageUtils.ShadowHelper(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blurHelper.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSelector(canvas);
        drawCenterMarker(canvas);
    }

    /**
     * Recomputes geometry only when the bounds change. The marker centre sits at drawRect plus the
     * same inset used for gradientRect. The mask and shadow are recycled because their size
     * depends on this geometry, and the thumb is placed again from hsv.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int w = right - left;
            int h = bottom - top;
            float strokeWidth = borderPaint.getStrokeWidth();

            updateDrawRect(drawRect, w, h, hueBitmap);
            updateGradientRect(drawRect, strokeWidth);
            float inset = strokeWidth + thumbInset;
            centerX = drawRect.left + inset;
            centerY = drawRect.top + inset;

            if (cachedMask != null) {
                cachedMask.recycle();
                cachedMask = null;
            }
            if (shadowBitmap != null) {
                shadowBitmap.recycle();
                shadowBitmap = null;
            }

            updateThumbPosition();
            postInvalidate();
        }
    }

    /**
     * On measure.
     *
     * @param widthMeasureSpec  the width measure spec
     * @param heightMeasureSpec the height measure spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size in each spec as given, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * On restore instance state.
     *
     * @param state the state
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring places the thumb again without notifying the listener.
        applyColor(ss.color, true, false);
    }

    /**
     * On save instance state.
     *
     * @return the parcelable
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.color = selectedColor;
        return ss;
    }

    /**
     * On touch event.
     *
     * @param event the event
     * @return true, if successful
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so events go to its parents.
        if (!isEnabled()) {
            return false;
        }

        // The detector runs first so onDown and onLongPress can set dragging before the move and
        // up handling below reads it.
        boolean retValue = gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = (int) event.getX();
                    thumbY = (int) event.getY();
                    updateColorSelection(thumbX, thumbY, isPointInsideCircle(event.getX(), event.getY()));
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a drag hands interception back to parents and reports the final color.
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    dragging = false;
                    if (listener != null) {
                        listener.onColorSelected(RGBView.this, selectedColor);
                    }
                }
                break;

            default:
        }

        return retValue;
    }

    /**
     * Clamps the point into gradientRect, reads hue from x and brightness from y, and fixes
     * saturation at 1. The alpha follows brightness too: at 0.75 the value is 0.75 and the alpha
     * is round(191.25) = 191. colorClear gives plain white instead. The listener is called every
     * time, even when the color is unchanged.
     */
    protected void updateColorSelection(int x, int y, boolean colorClear) {
        LogProvider.getInstance().getLogger(getClass()).debug("onUpdateColorSelection: x={} y={}", x, y);
        float clampX = Math.max(gradientRect.left, Math.min(x, gradientRect.right));
        float clampY = Math.max(gradientRect.top, Math.min(y, gradientRect.bottom));

        float hue = xToHue(clampX);
        LogProvider.getInstance().getLogger(getClass()).debug("pointToHue: x={} value={}", clampX, hue);
        hsv[0] = hue;
        hsv[1] = 1.0f;

        brightness = yToBrightness(clampY);
        LogProvider.getInstance().getLogger(getClass()).debug("pointToBrightness: y={} value={}", clampY, brightness);
        hsv[2] = brightness;

        if (colorClear) {
            selectedColor = Color.WHITE;
        } else {
            selectedColor = Color.HSVToColor(Math.round(hsv[2] * 255f), hsv);
        }

        notifyColorChanged(selectedColor);
    }

    /**
     * Sets the color.
     *
     * @param color the new color
     */
    public void setColor(int color) {
        // Ignored during a drag so outside updates don't move the thumb under the finger.
        if (dragging) {
            return;
        }
        applyColor(color, true, false);
    }

    /**
     * Set OnColorChangedListener for get noticed when color selection changed by
     * user.
     *
     * @param listener the listener
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Set the radius.
     *
     * @param radius the radius
     */
    public void setRadius(float radius) {
        if (radius != this.radius) {
            this.radius = radius;
            invalidate();
        }
    }

    public void setStrokeColor(int strokeColor) {
        borderPaint.setColor(strokeColor);
        postInvalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        // Changes the border on the next draw. gradientRect and the marker centre keep the width
        // from the last layout change.
        borderPaint.setStrokeWidth(strokeWidth);
        postInvalidate();
    }

    /**
     * colorToHSV ignores alpha, so brightness and the thumb position come from the RGB part only,
     * while selectedColor keeps the color exactly as passed.
     */
    protected void applyColor(int color, boolean setThumb, boolean notify) {
        Color.colorToHSV(color, hsv);
        brightness = hsv[2];

        if (setThumb) {
            updateThumbPosition();
        }

        selectedColor = color;
        postInvalidate();

        if (notify) {
            notifyColorChanged(selectedColor);
        }
    }

    /**
     * The Class SavedState.
     */
    private static class SavedState extends BaseSavedState {

        /**
         * The color.
         */
        int color;

        boolean flag;

        /**
         * The Creator that instantiates a SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Instantiates a new SavedState from the superclass' Parcelable
         * representation.
         *
         * @param superState the super state
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * This constructor is used by CREATOR when creating a new SavedState from
         * a Parcel.
         *
         * @param in the parcel containing the color and flag values.
         */
        private SavedState(Parcel in) {
            super(in);

            // Reads color, then flag, in the same order writeToParcel writes them, and the two
            // must stay in step.
            color = in.readInt();
            flag = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(color);
            dest.writeInt(flag ? 1 : 0);
        }
    }
}
