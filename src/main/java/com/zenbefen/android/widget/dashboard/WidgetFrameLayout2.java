/*
 * A RelativeLayout holding one ImageView that shows either a captured bitmap of a widget or a
 * themed placeholder sized from the grid steps. When its state is non-zero it draws a translucent
 * rounded rectangle over the children, tinted for duplicate or delete. applyTheme supplies the
 * colours, corner radius, image background and elevation. bind fills the image and resets the
 * state. setState changes the tint and drops the cached overlay, so dispatchDraw rebuilds it on
 * the next draw. All bitmaps are recycled on detach, on hiding, or through clearBitmaps, after
 * which bind has to run again before a widget shows.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.styles.ProjectStyle;

import app.ids.ZenbefenLog;
import app.ids.Drawables;
import app.util.ImageUtils;
import app.util.OSUtil;
import app.widget.base.BaseWidgetView;

class WidgetFrameLayout2 extends RelativeLayout {

    // 0: default, 2: duplicate, any other value: delete
    private int state;

    /**
     * Overlay built lazily by drawShadow; bind and setState recycle it and set it to null so the
     * next draw rebuilds it with the current colour.
     */
    private Bitmap shadowBitmap;
    private Bitmap dragBitmap;
    private Bitmap widgetBitmap;

    private int shadowColor, duplicateColor, deleteColor;
    private int shadowRadius;
    private float cornerRadius;

    private ImageUtils.ShadowHelper loader;

    private ImageView imageView;

    public WidgetFrameLayout2(Context context) {
        super(context);
        // The overlay corners stay square until applyTheme sets the themed radius.
        cornerRadius = 0;
        init(context);
    }

    private void init(Context context) {
        this.imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        // With clipping off, the image's elevation shadow is not cut at this layout's edges.
        setClipChildren(false);
        setClipToPadding(false);

        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds a view-sized ARGB bitmap holding one rounded rectangle inset by getInset, tinted
     * duplicateColor when state is 2 and deleteColor for any other state. It returns without a
     * bitmap unless the view is wider and taller than twice the inset; with inset 0, a 0x0 view
     * that has not been laid out gets nothing.
     */
    protected void drawShadow() {
        int inset = getInset();
        int height = getHeight();
        int width = getWidth();

        if (width <= inset * 2 || height <= inset * 2) {
            return;
        }
        shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(shadowBitmap);

        RectF rect = new RectF(inset, inset, width - inset, height - inset);

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(state == 2 ? duplicateColor : deleteColor);
        // setAlpha replaces whatever alpha the themed colour carries, giving 100 of 255, about 39%
        // opacity.
        shadowPaint.setAlpha(100);

        tmpCanvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
    }

    /**
     * Detaches the widget's holder while its bitmap is captured and reattaches it right after.
     * With no bitmap, it shows the placeholder stretched with FIT_XY to the widget's cells: with a
     * widthStep of 40, a widget 3 cells wide gets an image 120 px wide.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void bind(final DashboardLayout dashboardLayout, View real, Widget widget) {
        BaseWidgetView realWidgetView = dashboardLayout.getOrCreateHolder(real, widget);
        realWidgetView.onDetach(real);

        widgetBitmap = dashboardLayout.createWidgetBitmap(real, widget);
        realWidgetView.onAttach(real);

        if (widgetBitmap == null) {
            final LayerDrawable d = (LayerDrawable) ContextCompat.getDrawable(
                    dashboardLayout.getContext(), Drawables.widgetPlaceholder).mutate();

            AppTheme appTheme = dashboardLayout.getAppTheme();
            PickerDialogs.applyWidgetBackground(d, dashboardLayout.getContext(), appTheme, appTheme.widget);

            int widthStep = dashboardLayout.getWidgetsLayout().getWidthStep();
            int heightStep = dashboardLayout.getWidgetsLayout().getHeightStep();

            int width = widthStep * widget.getWidth();
            int height = heightStep * widget.getHeight();

            d.setBounds(0, 0, width, height);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LayoutParams(width, height));
            imageView.setImageDrawable(d);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setImageBitmap(widgetBitmap);
        }

        // A rebound frame starts in the default state with no old overlay, whatever state it had
        // before.
        state = 0;
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
    }

    public Drawable getImageBackground() {
        return imageView.getBackground();
    }

    /**
     * An inset of 0 makes the overlay cover the whole view.
     */
    public int getInset() {
        return 0;
    }

    /**
     * Children are drawn first, so the overlay sits on top. On OutOfMemoryError the error is
     * logged, the reference is dropped and a GC is requested, and this pass draws without the
     * overlay; the next draw tries again while state is non-zero.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowBitmap == null && state != 0) {
            try {
                drawShadow();
            } catch (OutOfMemoryError e) {
                ZenbefenLog.logError("RoundedMapLayout", "createWindowFrame", e);
                shadowBitmap = null;
                System.gc();
            }
        }
        if (shadowBitmap != null) {
            canvas.drawBitmap(shadowBitmap, 0, 0, null);
        }
    }

    public void clearBitmaps() {
        // The ImageView lets go of the bitmap before it is recycled, since drawing a recycled
        // bitmap fails.
        imageView.setImageBitmap(null);
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }

        if (widgetBitmap != null) {
            widgetBitmap.recycle();
            widgetBitmap = null;
        }

        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
    }

    /**
     * The delete and duplicate colours and the corner radius are only set here, so this has to run
     * before a non-default state is shown. Sizes given in dp are converted to px for this context.
     */
    public void applyTheme(AppTheme appTheme) {
        Context ctx = getContext();
        ProjectStyle style = appTheme.projectStyle;
        shadowColor = appTheme.parseColor(
                style.getWidgetDragShadowColor(),
                style.getWidgetDragShadowAlpha());

        shadowRadius = OSUtil.dpToPxInt(style.getWidgetDragShadowRadius(), ctx);

        deleteColor = appTheme.parseColor(
                style.getHeaderDeleteWidgetBackgroundColor());
        duplicateColor = appTheme.parseColor(
                style.getHeaderDuplicateWidgetBackgroundColor());
        cornerRadius = OSUtil.dpToPx(
                appTheme.widget.getCornerRadius(), ctx);

        GradientDrawable d = new GradientDrawable();
        d.setColor(appTheme.getWidgetBackgroundColor());
        d.setCornerRadius(cornerRadius);

        imageView.setBackground(d);
        imageView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        // Elevation is twice the themed drag shadow radius in px, and the BACKGROUND outline
        // provider takes its rounded shape from the GradientDrawable set above.
        imageView.setElevation(2 * shadowRadius);
    }

    public void setState(int state) {
        // Setting the same state again returns early, which keeps the current overlay and skips
        // the redraw.
        if (this.state == state) return;

        this.state = state;
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        invalidate();
    }

    /**
     * The helper is only recreated when one already existed and was released on an earlier detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loader != null && loader.isReleased()) {
            loader = new ImageUtils.ShadowHelper(getContext());
        }
    }

    /**
     * Detaching releases the helper and recycles every bitmap, so a frame that is attached again
     * shows nothing until bind runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            loader.release();
        }
        clearBitmaps();
    }

    /**
     * A spec of 0 decodes as mode UNSPECIFIED with size 0, so the frame takes the size its image
     * wants.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure unconstrained, ignoring the parent's specs
        super.onMeasure(0, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding frees every bitmap, and making the frame visible again does not restore them.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            clearBitmaps();
        }
    }
}
