/*
 * Span that applies a given typeface for both drawing and measuring. It fakes any bold or italic
 * style that the previous typeface had and the new one lacks.
 */
package app.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        if (typeface == null) {
            throw new IllegalArgumentException("typeface is null");
        }
        this.typeface = typeface;
    }

    private void applyTypeface(Paint paint) {
        int originalStyle;
        Typeface oldTypeface = paint.getTypeface();
        originalStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;

        // Keeps only the styles the old typeface had. For example, an old BOLD_ITALIC (3) and a
        // new BOLD (1) give 3 & ~1 = 2, so italic is faked by skewing. A null old typeface fakes
        // nothing.
        int fakeStyle = originalStyle & (~typeface.getStyle());
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }
}
