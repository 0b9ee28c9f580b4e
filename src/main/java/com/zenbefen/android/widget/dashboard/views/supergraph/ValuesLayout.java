/*
 * Legend variant whose entries stack the stream's icon and title above a value line, as two
 * single-line text views inside a vertical LinearLayout. Fixed view ids let bindItemView,
 * applyItemTheme and setValue find the two lines inside an entry. setValue stores the latest value
 * and color in a ValueItem and shows them only while the entry is both visible and live-supported,
 * clearing the text otherwise; bindItemView reapplies the stored value on each stream refresh.
 * setTheme adds the value style and the bar background to the base theming.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIdsPrimary;
import app.util.OSUtil;

public class ValuesLayout extends GraphLegendsLayout {

    /**
     * Style of the value line, set in setTheme; null before then.
     */
    private TextStyle valueTextStyle;

    public ValuesLayout(Context context) {
        super(context);
    }

    public ValuesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView createNameView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item) {
        ThemedTextView textView = new ThemedTextView(context);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setTextScaleOptions(1);

        textView.applyStyle(appTheme, textStyle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        // Icon size follows the scaled title size converted from dp to px, without the floor of 12
        // that the plain legend applies.
        int textSize = TextStyle.getScaledSize(context, textStyle == null ? 14 : textStyle.getSize());
        int iconSize = OSUtil.dpToPxInt(textSize, context);
        Drawable drawableStart = createIcon(context, item.iconResId, stream, iconSize, gradientHelper);
        textView.setCompoundDrawablesRelative(drawableStart, null, null, null);

        //setting text
        textView.setText(item.title);

        return textView;
    }

    /**
     * Starts empty; its text and color arrive through setValue or bindItemView.
     */
    private TextView createValueView(Context context, AppTheme appTheme, LegendItem item) {
        ThemedTextView textView = new ThemedTextView(context);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setTextScaleOptions(1);

        textView.applyStyle(appTheme, valueTextStyle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    @Override
    protected View createItemView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item, int index) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Added first, so the title sits above the value in this vertical layout.
        TextView lowerTextView = createNameView(context, appTheme, stream, item);
        lowerTextView.setId(ResourceIdsPrimary.superGraphLegendTitle);
        linearLayout.addView(lowerTextView);

        TextView upperTextView = createValueView(context, appTheme, item);
        upperTextView.setId(ResourceIdsPrimary.superGraphLegendValue);
        linearLayout.addView(upperTextView);

        int padding = OSUtil.dpToPxInt(4, context);
        linearLayout.setPaddingRelative(padding, 0, padding, 0);

        return linearLayout;
    }

    @Override
    protected LegendItem createItem(GraphDataStream stream) {
        // Returning a ValueItem lets setValue store values; the base layout still copies live
        // support from the stream afterwards when asked to.
        return new ValueItem(stream.getTitle(),
                stream.getGraphType().getIconResId(),
                stream.getColor());
    }

    @Override
    protected void bindItemView(View view, GraphDataStream stream, LegendItem item) {
        TextView lowerTextView = view.findViewById(ResourceIdsPrimary.superGraphLegendTitle);

        int iconResId = stream.getGraphType().getIconResId();
        if (item.iconResId != iconResId || item.color != stream.getColor()) {
            Context context = view.getContext();
            // The text size in pixels serves as the icon size when the icon is rebuilt.
            int iconSize = (int) lowerTextView.getTextSize();
            Drawable drawableStart = createIcon(context, iconResId, stream, iconSize, gradientHelper);
            lowerTextView.setCompoundDrawablesRelative(drawableStart, null, null, null);
            item.iconResId = iconResId;
        }

        String title = stream.getTitle();
        if (!TextUtils.equals(item.title, title)) {
            lowerTextView.setText(title);
            item.title = title;
        }

        TextView upperTextView = view.findViewById(ResourceIdsPrimary.superGraphLegendValue);
        // A hidden or non-live entry shows no value; the stored value stays in the ValueItem and
        // returns on the next bind once both flags are set.
        if (item.visible && item.liveSupported) {
            if (item instanceof ValueItem) {
                ValueItem valueItem = (ValueItem) item;
                upperTextView.setText(valueItem.value);
                upperTextView.setTextColor(valueItem.valueColor);
            }
        } else {
            upperTextView.setText(null);
        }
    }

    @Override
    protected void applyItemTheme(View view, AppTheme appTheme) {
        ThemedTextView lowerTextView = view.findViewById(ResourceIdsPrimary.superGraphLegendTitle);
        lowerTextView.applyStyle(appTheme, textStyle);

        ThemedTextView upperTextView = view.findViewById(ResourceIdsPrimary.superGraphLegendValue);
        upperTextView.applyStyle(appTheme, valueTextStyle);
    }

    public void setValue(int streamNumber, String value, int valueColor) {
        LegendItem item = getItem(streamNumber);
        // getItem returns null for an unknown index, which also fails this check, so such calls do
        // nothing.
        if (item instanceof ValueItem == false) {
            return;
        }

        ValueItem valueItem = (ValueItem) item;
        valueItem.value = value;
        valueItem.valueColor = valueColor;

        // The entry view must exist at this index, since it is dereferenced directly.
        View view = getItemView(streamNumber);
        TextView upperTextView = view.findViewById(ResourceIdsPrimary.superGraphLegendValue);

        if (item.visible && item.liveSupported) {
            upperTextView.setText(value);
            upperTextView.setTextColor(valueColor);
        } else {
            upperTextView.setText(null);
        }

        upperTextView.postInvalidate();
    }

    @Override
    public void setTheme(AppTheme appTheme) {
        SuperGraphStyle graphStyle = appTheme.widget.superGraph;
        valueTextStyle = new TextStyle(appTheme.getTextStyle(graphStyle.getValueTextStyle()));
        // Base restyling runs after valueTextStyle is replaced, so existing values get the new style.
        super.setTheme(appTheme);

        // The bar background combines the theme's color with its separate alpha setting.
        int barBackgroundColor = appTheme.parseColor(graphStyle.getValueBarBackgroundColor(),
                graphStyle.getValueBarBackgroundAlpha());
        setBackgroundColor(barBackgroundColor);
    }

    /**
     * Adds the latest value text and color for an entry, kept across visibility changes.
     */
    private static final class ValueItem extends LegendItem {

        private String value;
        private int valueColor;

        ValueItem(String title, int iconResId, int color) {
            super(title, iconResId, color);
        }

    }
}
