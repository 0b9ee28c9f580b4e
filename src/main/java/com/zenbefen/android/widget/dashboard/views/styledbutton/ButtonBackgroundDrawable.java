/*
 * Draws a button background as a plain rectangle, a rounded rectangle or a pill, using either an
 * outline paint or a filled paint depending on the button style and whether the button is
 * selected. Each setter stores its value and calls invalidateSelf, so the next draw picks it up.
 * onBoundsChange insets the drawing rect by half the stroke width and derives the pill radius from
 * its height. That inset uses the stroke value current when bounds change; setStroke does not
 * recompute it.
 */
package com.zenbefen.android.widget.dashboard.views.styledbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.model.widget.controllers.StyledButton;

public class ButtonBackgroundDrawable extends Drawable {

    /**
     * Outline-only paint, used for unselected OUTLINE buttons.
     */
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * FILL_AND_STROKE, so a filled shape also covers the half-stroke band between the rect and the
     * bounds, at the same width as the outline.
     */
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private StyledButton.ButtonStyle style = StyledButton.ButtonStyle.OUTLINE;
    private StyledButton.Edge edge = StyledButton.Edge.SHARP;
    private int cornersRadius;
    /**
     * Half the rect height, so PILL ends are full semicircles; recomputed only in onBoundsChange.
     */
    private float radius;

    private boolean isSelected;

    private int selectedColor;
    private int normalColor;

    private int stroke;

    public ButtonBackgroundDrawable() {
        paintStroke.setStyle(Paint.Style.STROKE);
        paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint;
        // OUTLINE and any unlisted style fill only while selected and draw an outline otherwise;
        // SOLID always fills.
        switch (style) {
            case OUTLINE:
                paint = isSelected ? paintFill : paintStroke;
                break;
            case SOLID:
                paint = paintFill;
                break;
            default:
                paint = isSelected ? paintFill : paintStroke;
                break;
        }

        // The colour goes onto whichever paint was picked above, so both paints follow the same
        // selected/normal colour rule.
        if (isSelected) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(normalColor);
        }

        // Any edge value other than these three cases draws nothing.
        switch (edge) {
            case SHARP:
                canvas.drawRect(rect, paint);
                break;

            case ROUNDED:
                canvas.drawRoundRect(rect, cornersRadius, cornersRadius, paint);
                break;

            case PILL:
                canvas.drawRoundRect(rect, radius, radius, paint);
                break;
        }
    }

    @Override
    protected void onBoundsChange(Rect newBounds) {
        // A stroke is centred on its path, so insetting by half the stroke keeps the outline
        // inside the bounds. For example, stroke 4 and bounds (0,0,100,40) give rect (2,2,98,38)
        // and radius 18.
        rect.left = newBounds.left + stroke / 2f;
        rect.top = newBounds.top + stroke / 2f;
        rect.right = newBounds.right - stroke / 2f;
        rect.bottom = newBounds.bottom - stroke / 2f;

        radius = rect.height() / 2f;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because rounded corners and outline-only styles leave parts of
        // the bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paintFill.setAlpha(alpha);
        paintStroke.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintFill.setColorFilter(colorFilter);
        paintStroke.setColorFilter(colorFilter);
    }

    /**
     * The first colour is drawn while selected and the second otherwise.
     */
    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidateSelf();
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
        invalidateSelf();
    }

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidateSelf();
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
        // Both paints get the width so filled and outlined shapes reach the same outer edge.
        paintStroke.setStrokeWidth(stroke);
        paintFill.setStrokeWidth(stroke);
        invalidateSelf();
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
        invalidateSelf();
    }

    public void setStyle(StyledButton.ButtonStyle style) {
        this.style = style;
        invalidateSelf();
    }
}
