/*
 * Draws the resize overlay: a transparent rectangle with a 2 dp stroke and a handle at the middle
 * of each edge. After layout, each handle is translated by half its size so it sits centred on the
 * frame's edge. setResizeSupport decides which handles are visible. The four hit-rect getters
 * compute a handle's touch area in the parent's coordinates, widened by a margin, and write it
 * into one shared Rect. applyTheme recolours the stroke, corner radius and handles from the widget
 * style.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.android.model.enums.ResizeSupport;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

import app.ids.Drawables;
import app.util.OSUtil;

class ResizeFrameView extends FrameLayout {

    private ImageView topHandle;
    private ImageView leftHandle;
    private ImageView rightHandle;
    private ImageView bottomHandle;

    private GradientDrawable frameDrawable;

    /**
     * One instance is reused by all four getters. Each call overwrites it, so callers must read
     * the result before calling another getter.
     */
    private Rect hitRect;

    /**
     * Touch margin added around each handle; it is 16 dp once initViews has run.
     */
    private int handleOffset;

    public ResizeFrameView(Context context) {
        super(context);
        hitRect = new Rect();
        handleOffset = 0;
        initViews(context);
    }

    private ImageView createHandle(Context context, int gravity) {
        ImageView handle = new ImageView(context);

        GradientDrawable handleDrawable = new GradientDrawable();
        handleDrawable.setShape(GradientDrawable.OVAL);
        // The oval is sized at 24 dp square.
        int handleSize = OSUtil.dpToPxInt(24.0f, context);
        handleDrawable.setSize(handleSize, handleSize);
        handleDrawable.setColor(Color.WHITE);
        handle.setImageDrawable(handleDrawable);
        handle.setImageResource(Drawables.resizeHandle);

        // Each handle is a wrap-content child, and its gravity places it at the middle of one
        // edge.
        LayoutParams leftHandleLayoutParams = generateDefaultLayoutParams();
        leftHandleLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        leftHandleLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        leftHandleLayoutParams.gravity = gravity;
        addView(handle, leftHandleLayoutParams);

        return handle;
    }

    private void initViews(Context context) {
        // Clipping is disabled so the parts of the handles translated outside the frame's bounds
        // are still drawn.
        setClipChildren(false);
        setClipToPadding(false);
        setPaddingRelative(0, 0, 0, 0);

        handleOffset = OSUtil.dpToPxInt(16.0f, context);

        frameDrawable = new GradientDrawable();
        frameDrawable.setShape(GradientDrawable.RECTANGLE);
        frameDrawable.setStroke(OSUtil.dpToPxInt(2.0f, context), Color.WHITE);
        frameDrawable.setColor(Color.TRANSPARENT);

        setBackground(frameDrawable);

        topHandle = createHandle(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        leftHandle = createHandle(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightHandle = createHandle(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bottomHandle = createHandle(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private void updateHitRect(View handle) {
        // An invisible handle gets an empty rect. Rect.contains is false for an empty rect, so a
        // hidden handle can never be grabbed.
        if (handle.getVisibility() == INVISIBLE) {
            hitRect.set(0, 0, 0, 0);
            return;
        }
        // Parent x equals the frame's left plus its translation plus the handle's own left,
        // widened by the margin on each side. For example, left 0, translationX 200, handle 0 to
        // 48 and margin 40 gives a range of 160 to 288.
        hitRect.left = getLeft() + (int) getTranslationX() + handle.getLeft() - handleOffset;
        hitRect.right = getLeft() + (int) getTranslationX() + handle.getRight() + handleOffset;
        hitRect.top = getTop() + (int) getTranslationY() + handle.getTop() - handleOffset;
        hitRect.bottom = getTop() + (int) getTranslationY() + handle.getBottom() + handleOffset;
    }

    public Rect getBottomHitRect() {
        updateHitRect(bottomHandle);
        return hitRect;
    }

    public Rect getLeftHitRect() {
        updateHitRect(leftHandle);
        return hitRect;
    }

    public Rect getRightHitRect() {
        updateHitRect(rightHandle);
        return hitRect;
    }

    public Rect getTopHitRect() {
        updateHitRect(topHandle);
        return hitRect;
    }

    public void applyTheme(AppTheme appTheme) {
        Context context = getContext();

        WidgetBaseStyle style = appTheme.widget;

        // Handles get the opaque style colour, while the frame stroke uses the same colour with
        // the style's alpha.
        int handleColor = appTheme.parseColor(style.getResizeFrameColor());
        int frameColor = appTheme.parseColor(style.getResizeFrameColor(), style.getResizeFrameAlpha());
        frameDrawable.setStroke(OSUtil.dpToPxInt(2.0f, context), frameColor);
        frameDrawable.setCornerRadius(OSUtil.dpToPx(style.getCornerRadius(), context));

        // SRC_IN keeps each handle image's shape and replaces its colour with handleColor.
        topHandle.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
        leftHandle.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
        rightHandle.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
        bottomHandle.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
    }

    public void setResizeSupport(ResizeSupport mode) {
        // Horizontal resizing shows the left and right handles, vertical shows the top and bottom
        // ones, BOTH shows all four and NONE hides all four.
        switch (mode) {
            case NONE:
                topHandle.setVisibility(INVISIBLE);
                bottomHandle.setVisibility(INVISIBLE);
                leftHandle.setVisibility(INVISIBLE);
                rightHandle.setVisibility(INVISIBLE);
                break;
            case HORIZONTAL:
                topHandle.setVisibility(INVISIBLE);
                bottomHandle.setVisibility(INVISIBLE);
                leftHandle.setVisibility(VISIBLE);
                rightHandle.setVisibility(VISIBLE);
                break;
            case VERTICAL:
                topHandle.setVisibility(VISIBLE);
                bottomHandle.setVisibility(VISIBLE);
                leftHandle.setVisibility(INVISIBLE);
                rightHandle.setVisibility(INVISIBLE);
                break;
            case BOTH:
                topHandle.setVisibility(VISIBLE);
                bottomHandle.setVisibility(VISIBLE);
                leftHandle.setVisibility(VISIBLE);
                rightHandle.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Offsets are recomputed only when the layout changed. Half the measured size centres each
        // handle on its edge, so a 48 px high top handle moves up by 24.
        if (changed) {
            topHandle.setTranslationY(-topHandle.getMeasuredHeight() / 2);
            bottomHandle.setTranslationY(bottomHandle.getMeasuredHeight() / 2);
            leftHandle.setTranslationX(-leftHandle.getMeasuredWidth() / 2);
            rightHandle.setTranslationX(rightHandle.getMeasuredWidth() / 2);
        }
    }

}
