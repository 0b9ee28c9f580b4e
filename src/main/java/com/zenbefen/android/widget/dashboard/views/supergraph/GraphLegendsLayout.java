/*
 * Shared base for a horizontal row of graph-stream legend entries, with one child view per stream;
 * subclasses supply how each entry view is built, rebound and restyled. setStreams reconciles the
 * row against a new stream list: it rebinds existing children through updateItems, trims extra
 * children from the end, or appends new ones built by createItemView. A SparseArray of LegendItem
 * keyed by stream index mirrors the child at the same position and holds the last title, icon,
 * color, visibility and live-support flags that bindItemView compares against. Tapping an entry
 * toggles its visibility, dims it and reports the new state to the LegendClickListener. Calling
 * setTheme first matters: entries built before it get a null textStyle and gradientHelper, and a
 * later setTheme only reapplies text styles through applyItemTheme, so icons stay as first drawn.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.google.android.flexbox.FlexboxLayout;

import app.theme.palette.WidgetPalette;
import app.util.ImageUtils;
import app.util.OSUtil;

import java.util.List;

public abstract class GraphLegendsLayout extends FlexboxLayout {

    /**
     * Title text style, rebuilt by setTheme; it is null until then, which subclasses check before
     * reading its size.
     */
    protected TextStyle textStyle;

    /**
     * Palette createIcon uses to resolve gradient colors; while it is null, gradient colors go
     * through the plain tint path instead.
     */
    protected WidgetPalette gradientHelper;

    /**
     * Per-stream state keyed by stream index, kept in step with child view i because setStreams
     * and clear add and remove items and children together.
     */
    private final SparseArray<LegendItem> items = new SparseArray<>();
    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            // The tag is the stream index set when the view was added, so it serves as both the
            // key into items and the child position.
            int streamIndex = (Integer) tag;
            LegendItem legendItem = items.get(streamIndex);
            // Entries not marked live-supported ignore taps entirely: no toggle, no alpha change
            // and no callback.
            if (!legendItem.liveSupported) {
                return;
            }

            legendItem.visible = !legendItem.visible;
            // Half alpha marks a hidden stream; the listener is told only after the view already
            // shows the new state.
            v.setAlpha(legendItem.visible ? 1.0f : 0.5f);

            if (legendClickListener == null) {
                return;
            }
            legendClickListener.onLegendClick(GraphLegendsLayout.this, streamIndex, legendItem.visible);
        }
    };
    /**
     * Shortest title length among the current streams, set by setStreams; zero makes every weight
     * 1.
     */
    private int minTitleLength = 0;
    private int titleLengthRatio = 1;
    private LegendClickListener legendClickListener;
    private String themeName;
    /**
     * Remembered from the last setStreams call so updateItems knows whether to copy each stream's
     * visibility into its item.
     */
    private boolean updateIsItemVisible = true;

    public GraphLegendsLayout(Context context) {
        super(context);
        initLayout();
    }

    public GraphLegendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Flex-grow weight proportional to title length over the shortest title. Example: with a
     * shortest title of 4, a 10-character title gives 2.5; a 4-character title gives 0 when
     * titleLengthRatio is above 1 (it stays at its wrapped width) and 1 otherwise; a null or empty
     * title gives 1.
     */
    private float computeItemWeight(LegendItem item) {
        if (minTitleLength == 0 || TextUtils.isEmpty(item.title)) {
            return 1f;
        }
        if (item.title.length() == minTitleLength) {
            return (titleLengthRatio > 1) ? 0f : 1f;
        }
        int divider = minTitleLength;
        return (item.title.length() * 1f) / divider;
    }

    protected static Drawable createIcon(Context context, int res, GraphDataStream stream, int iconSize,
                                         WidgetPalette gradientHelper) {
        int color = stream.getColor();

        // drawable bounds are one and a half times the requested icon size
        int boundsSize = iconSize * 3 / 2;

        // A gradient can't be applied as a color filter, so it is painted into a new bitmap
        // iconSize pixels square; without a palette the code falls through to the tint path below.
        if (Color.isGradient(color) && gradientHelper != null) {
            Resources res1 = context.getResources();
            Bitmap sourceBitmap = BitmapFactory.decodeResource(res1, res);

            Bitmap bitmap = ImageUtils.createGradientBitmap(sourceBitmap, iconSize, iconSize,
                    Color.getGradient(color, gradientHelper));
            // The decoded source is needed only to produce the gradient bitmap, so it is released
            // right away.
            sourceBitmap.recycle();

            Drawable icon = new BitmapDrawable(res1, bitmap);
            icon.setBounds(0, 0, boundsSize, boundsSize);
            return icon;
        }

        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource. Bounds example: iconSize 21 gives 21*3/2 = 31 px after integer
        // division.
        Drawable icon = ContextCompat.getDrawable(context, res).mutate();
        icon.setBounds(0, 0, boundsSize, boundsSize);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

    private void initLayout() {
        setAlignItems(3);
        setFlexWrap(0);
        setFlexDirection(0);

        int horizontalPadding = OSUtil.dpToPxInt(8, getContext());
        setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0);
    }

    /**
     * Rebinds the first count existing entries in place; callers pass a count no larger than the
     * item count or the stream count, because items.get(i) is dereferenced without a null check.
     */
    private void updateItems(List<GraphDataStream> streams, boolean updateIsLiveSupported, int count) {
        for (int i = 0; i < count; i++) {
            LegendItem item = items.get(i);

            GraphDataStream stream = streams.get(i);
            // Visibility is copied only when the last setStreams asked for it, so a tap-made
            // toggle survives refreshes that pass false.
            if (updateIsItemVisible) {
                item.visible = stream.isVisible();
            }
            if (updateIsLiveSupported) {
                item.liveSupported = stream.isLiveSupported();
            }

            View view = getChildAt(i);
            if (view != null) {
                bindItemView(view, stream, item);

                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
                // The weight is recomputed because setStreams may have changed minTitleLength and
                // titleLengthRatio.
                layoutParams.setFlexGrow(computeItemWeight(item));

                // Streams with an empty split pin are hidden but keep their slot, so child indexes
                // still match stream indexes.
                if (SplitPin.isEmpty(stream.getSplitPin())) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setLayoutParams(layoutParams);

                    view.setAlpha(item.visible && item.liveSupported ? 1.0f : 0.5f);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected abstract View createItemView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item, int index);

    protected LegendItem createItem(GraphDataStream stream) {
        LegendItem legendItem = new LegendItem(stream.getTitle(),
                stream.getGraphType().getIconResId(),
                stream.getColor());
        legendItem.visible = stream.isVisible();
        return legendItem;
    }

    protected abstract void bindItemView(View view, GraphDataStream stream, LegendItem item);

    protected abstract void applyItemTheme(View view, AppTheme appTheme);

    public void clear() {
        items.clear();

        removeAllViews();
    }

    protected LegendItem getItem(int streamIndex) {
        return items.get(streamIndex);
    }

    public View getItemView(int streamIndex) {
        return getChildAt(streamIndex);
    }

    /**
     * An index with no item makes items.get return null, and reading the flag then throws
     * NullPointerException.
     */
    public boolean isLiveSupported(int streamIndex) {
        return items.get(streamIndex).liveSupported;
    }

    /**
     * Updates state and alpha without calling the LegendClickListener; the index needs both an
     * item and a child.
     */
    public void setItemVisible(int streamIndex, boolean isVisible) {
        LegendItem item = items.get(streamIndex);
        item.visible = isVisible;

        View view = getChildAt(streamIndex);
        view.setAlpha(isVisible ? 1.0f : 0.5f);
    }

    public void setItemLiveSupported(int streamIndex, boolean isLiveSupported) {
        LegendItem item = items.get(streamIndex);
        item.liveSupported = isLiveSupported;

        View view = getChildAt(streamIndex);
        view.setAlpha(isLiveSupported ? 1.0f : 0.5f);
    }

    /**
     * Recomputes the title weights, then shrinks, grows or rebinds entries in place, depending on
     * how the stream count compares with the number of items held.
     */
    public void setStreams(List<GraphDataStream> streams, boolean updateIsItemVisible, boolean updateIsLiveSupported) {
        this.updateIsItemVisible = updateIsItemVisible;
        //finding smallest title
        minTitleLength = 100;
        // Starting at 100 caps the minimum, and a stream without a title counts as 12 characters.
        // Example: titles of 4 and 8 characters plus one null give 4.
        for (GraphDataStream stream : streams) {
            if (stream.getTitle() != null) {
                minTitleLength = Math.min(stream.getTitle().length(), minTitleLength);
            } else {
                minTitleLength = Math.min(12, minTitleLength);
            }
        }
        titleLengthRatio = 1;
        // Integer division, overwritten for each titled stream, so the ratio ends as the last
        // titled stream's length over the minimum: lengths 4 then 8 give 8/4 = 2. A zero minimum,
        // from an empty title, leaves it at 1.
        if (minTitleLength > 0) {
            for (GraphDataStream stream : streams) {
                if (stream.getTitle() != null) {
                    titleLengthRatio = stream.getTitle().length() / minTitleLength;
                }
            }
        }

        Context context = getContext();

        final int size = items.size();
        final int newSize = streams.size();

        if (newSize < size) {
            updateItems(streams, updateIsLiveSupported, newSize);
            for (int i = newSize; i < size; i++) {
                // Items are removed by key, while the matching view is always taken from position
                // newSize.
                items.remove(i);
                if (getChildCount() > newSize) {
                    // children shift down after each removal
                    removeViewAt(newSize);
                }
            }
        } else if (newSize > size) {
            // Growing: rebind the existing entries first, then append new ones from index size
            // onward.
            updateItems(streams, updateIsLiveSupported, size);

            AppTheme appTheme = ThemesManager.getInstance().getThemeOrFallback(themeName);

            for (int i = size; i < newSize; i++) {
                GraphDataStream stream = streams.get(i);

                LegendItem item = createItem(stream);
                if (updateIsLiveSupported) {
                    item.liveSupported = stream.isLiveSupported();
                }
                // Stored under the same index later set as the view tag, so the shared click
                // listener can find it.
                items.put(i, item);

                View view = createItemView(context, appTheme, stream, item, i);

                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFlexGrow(computeItemWeight(item));
                addView(view, params);

                if (SplitPin.isEmpty(stream.getSplitPin())) {
                    view.setVisibility(GONE);
                }

                view.setAlpha(item.visible && item.liveSupported ? 1.0f : 0.5f);
                view.setTag(i);
                view.setOnClickListener(itemClickListener);
            }

            OSUtil.requestLayoutIfNeeded(this);
        } else {
            //have the same size
            updateItems(streams, updateIsLiveSupported, newSize);
        }
    }

    /**
     * Sets legends alignment.
     *
     * @param legendsAlignment the alignment.
     */
    public void setLegendsAlignment(com.zenbefen.android.model.enums.TextAlignment legendsAlignment) {
        switch (legendsAlignment) {
            case MIDDLE:
                setJustifyContent(2);
                break;
            case RIGHT:
                setJustifyContent(1);
                break;
            // Any alignment other than MIDDLE and RIGHT, LEFT included, takes this branch.
            default:
                setJustifyContent(0);
                break;
        }
    }


    /**
     * Saves the theme name for entries built later, rebuilds the title style and gradient palette,
     * and restyles existing children; existing icons are not redrawn.
     */
    public void setTheme(AppTheme appTheme) {
        themeName = appTheme.getName();
        textStyle = new TextStyle(appTheme.getTextStyle(appTheme.widget.superGraph.getLegendTextStyle()));
        gradientHelper = new WidgetPalette(appTheme);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            applyItemTheme(view, appTheme);
        }

        postInvalidate();
    }

    public LegendClickListener getOnLegendClickListener() {
        return legendClickListener;
    }

    public void setOnLegendClickListener(LegendClickListener legendClickListener) {
        this.legendClickListener = legendClickListener;
    }

    public interface LegendClickListener {
        void onLegendClick(GraphLegendsLayout graphLegendsLayout, int streamNumber, boolean selected);
    }

    /**
     * Last-bound state of one entry; subclasses compare its title, iconResId and color with the
     * stream to skip redundant view updates.
     */
    static class LegendItem {
        String title;
        int iconResId;
        int color;
        boolean visible = true;
        boolean liveSupported = true;

        LegendItem(String title, int iconResId, int color) {
            this.title = title;
            this.iconResId = iconResId;
            this.color = color;
        }
    }

}
