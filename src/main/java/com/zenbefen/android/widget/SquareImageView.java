/*
 * Image view forced to be square: its height is set to whatever width normal measurement produced.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int dim = getMeasuredWidth();
        // A 120x80 measurement becomes 120x120, whatever the height spec asked for.
        setMeasuredDimension(dim, dim);
    }
}
