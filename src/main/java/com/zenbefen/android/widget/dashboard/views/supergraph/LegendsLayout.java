/*
 * Plain legend whose entries are single-line, end-ellipsized text views with the stream's colored
 * icon at the start, built and rebound for the base row.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.util.OSUtil;

public class LegendsLayout extends GraphLegendsLayout {

    public LegendsLayout(Context context) {
        super(context);
    }

    public LegendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item, int index) {
        ThemedTextView textView = new ThemedTextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setTextScaleOptions(1);
        textView.applyStyle(appTheme, textStyle);

        int padding = OSUtil.dpToPxInt(4, context);
        textView.setPaddingRelative(padding, 0, padding, 0);

        // Icon size follows the scaled title size with a floor of 12, converted from dp to px;
        // without a textStyle, 14 is assumed.
        int textSize = Math.max(TextStyle.getScaledSize(context, textStyle == null ? 14 : textStyle.getSize()), 12);
        int iconSize = OSUtil.dpToPxInt(textSize, context);
        Drawable drawableStart = createIcon(context, item.iconResId, stream, iconSize, gradientHelper);
        textView.setCompoundDrawablesRelative(drawableStart, null, null, null);

        //setting text
        textView.setText(item.title);

        return textView;
    }

    @Override
    protected void bindItemView(View view, GraphDataStream stream, LegendItem item) {
        TextView textView = (TextView) view;

        // The icon is rebuilt only when the graph type's icon or the stream color differs from
        // what the item last recorded.
        int iconResId = stream.getGraphType().getIconResId();
        if (item.iconResId != iconResId || item.color != stream.getColor()) {
            Context context = view.getContext();
            // getTextSize is already in pixels, so it is used directly as the icon size.
            int iconSize = (int) textView.getTextSize();
            Drawable drawableStart = createIcon(context, iconResId, stream, iconSize, gradientHelper);
            textView.setCompoundDrawablesRelative(drawableStart, null, null, null);
            item.iconResId = iconResId;
        }

        String title = stream.getTitle();
        // TextUtils.equals treats two nulls as equal, so a title that is still null causes no
        // rewrite.
        if (!TextUtils.equals(item.title, title)) {
            textView.setText(title);
            item.title = title;
        }
    }

    @Override
    protected void applyItemTheme(View view, AppTheme appTheme) {
        ((ThemedTextView) view).applyStyle(appTheme, textStyle);
    }

}
