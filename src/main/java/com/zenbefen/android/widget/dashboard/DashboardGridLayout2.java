/*
 * Lays children out on a fixed grid of equal cells and keeps the text sizes of their labels in
 * step with the cell size. onMeasure derives a square cell size from the width, height, column and
 * row counts, fits one text size per theme font slot to that cell via fitTextSize, and measures
 * each child from its GridLayoutParams. onLayout then recomputes the cell steps from the final
 * bounds and places children by row and column. Fitted sizes and the content height reach children
 * that implement TextSizeAware and ContentHeightAware both when they are added and whenever a
 * refit changes a size. The row, column and padding setters do not request a layout, so they must
 * be called before the next measure.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import res.R;
import app.util.OSUtil;

/**
 * Text-fitting state is shared through textSizes and contentHeight; each refit writes both before
 * any child is updated.
 */
public final class DashboardGridLayout2 extends ViewGroup {

    /**
     * Theme font keys; the position in this array is the slot index used by fontNames, textSizes
     * and paints, and fontIndex must map the same strings to the same positions.
     */
    private static final String[] fontKeys = {
            "primary",
            "regular",
            "phenomena",
            "medium",
            "gauge"
    };

    /**
     * Per slot: the font name resolved from the current theme, the fitted text size, and a Paint
     * used only for measuring; all three arrays are indexed like fontKeys.
     */
    private final String[] fontNames;
    private final float[] textSizes;
    private final Paint[] paints;

    /**
     * Size seen by the last onMeasure; text sizes are refit only when the incoming width or height
     * differs from these.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    /**
     * rows is the total row count and visibleRows the count that shares a non-exact height, so
     * rows greater than visibleRows makes the measured height grow past the given height.
     */
    private int columns = 1;
    private int rows = 1;

    //default rows
    private int visibleRows = 1;

    /**
     * Padding totals (left+right, top+bottom), subtracted from the available size before it is
     * divided into cells.
     */
    private int widthConstraints;
    private int heightConstraints;

    /**
     * Cell width and height from the last onLayout; zero until the first layout, which applyTheme
     * checks to skip refitting.
     */
    private int widthStep;
    private int heightStep;

    private int layoutPaddingLeft;
    private int layoutPaddingRight;
    private int layoutPaddingBottom;
    private int layoutPaddingTop;

    /**
     * When true, cells are sized from the column width (1.35 times it) instead of from the height,
     * and the measured height is always rows cells plus padding.
     */
    private boolean inMultiWindowOrLandscape;

    /**
     * Vertical centring remainder, assigned only in updateViewLayout; onLayout uses a local of the
     * same name instead.
     */
    private int extraPaddingVertical = 0;

    /**
     * Lower bound for every fitted text size; fitTextSize also makes no change when its target is
     * at or below this.
     */
    private int minTextSize;
    /**
     * Target passed to updateTextSizes and forwarded to ContentHeightAware children; it stays 0
     * until the first fit, and addView forwards nothing while it is 0.
     */
    private int contentHeight;

    private int itemSpacing;
    private int itemSpacingTotal;
    private int nameLabelHeight;

    /**
     * When set, row 0 starts at y=0 and takes the top padding into its height instead of being
     * inset by it.
     */
    private boolean compactFirstRow = false;

    public DashboardGridLayout2(Context context) {
        super(context);

        contentHeight = 0;
        fontNames = new String[fontKeys.length];
        textSizes = new float[fontKeys.length];

        paints = new Paint[fontKeys.length];

        initFromResources(context);
    }

    /**
     * Stores in textSizes[index] roughly the largest size, to 0.1, whose font spacing stays below
     * viewWidth, and returns true only when the stored size changed, which decides whether
     * children are updated; viewHeight only forms part of the cache key.
     */
    private boolean fitTextSize(Paint paint, int index, int viewWidth, int viewHeight) {
        if (viewWidth <= minTextSize) {
            return false;
        }

        // A positive cached size for this font and both dimensions skips the search; it still
        // reports a change only when it differs from the current size.
        final float lastSizeValue = SizeCache.instance.getValue(fontNames[index], viewWidth, viewHeight);
        if (Float.compare(lastSizeValue, 0f) > 0) {
            if (Float.compare(lastSizeValue, textSizes[index]) == 0) {
                return false;
            }

            textSizes[index] = lastSizeValue;
            return true;
        }

        // The search starts at a size equal to the target, shrinks by whole units while spacing
        // exceeds it (giving up at 10), then creeps up in 0.1 steps until spacing reaches it.
        float currentSizeValue = viewWidth;

        paint.setTextSize(currentSizeValue);
        while (paint.getFontSpacing() > viewWidth) {
            currentSizeValue -= 1f;

            paint.setTextSize(currentSizeValue);

            if (currentSizeValue <= 10) {
                break;
            }
        }
        while (paint.getFontSpacing() < viewWidth) {
            currentSizeValue += 0.1d;

            paint.setTextSize(currentSizeValue);
        }

        // Steps back the last 0.1 increment so spacing stays under the target, then clamps; e.g. a
        // fitted 20.0 with minTextSize 36 becomes 36.
        currentSizeValue = Math.max(currentSizeValue - 0.1f, minTextSize);

        // Only a new size is written to the cache, so an unchanged result neither caches nor
        // reports a change.
        if (Float.compare(currentSizeValue, textSizes[index]) != 0) {
            textSizes[index] = currentSizeValue;
            SizeCache.instance.putValue(fontNames[index], viewWidth, viewHeight, currentSizeValue);

            return true;
        }

        return false;
    }

    /**
     * Maps a theme font key to its slot in fontKeys; null and unknown names fall back to slot 0,
     * the primary font.
     */
    private static int fontIndex(String fontName) {
        if (fontName == null) {
            return 0;
        }

        switch (fontName) {
            case "primary":
                return 0;
            case "regular":
                return 1;
            case "phenomena":
                return 2;
            case "medium":
                return 3;
            case "gauge":
                return 4;
            default:
                return 0;
        }
    }

    private void initFromResources(Context context) {
        Resources resources = context.getResources();
        itemSpacing = resources.getDimensionPixelSize(R.dimen.grid_item_spacing);

        // Twice the half spacer, covering the spacing above and below an item, used by
        // computeTextWidth.
        itemSpacingTotal = resources.getDimensionPixelOffset(R.dimen.widget_spacer_half_h) * 2;
        minTextSize = OSUtil.dpToPxInt(12.0f, getContext());

        // Runs during construction while heightStep is still 0, so this first applyTheme only sets
        // up the paints and label height without fitting.
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Records textWidth as the content height and refits every slot whose Paint exists; the second
     * argument is used only in the size cache key. Returns whether any slot changed.
     */
    private boolean updateTextSizes(int textWidth, int viewPortWidth) {
        this.contentHeight = textWidth;

        boolean changed = false;

        int i = 0;
        for (Paint paint : paints) {
            if (paint != null) {
                changed |= fitTextSize(paint, i, textWidth, viewPortWidth);
            }
            i++;
        }

        return changed;
    }

    /**
     * Pushes the current sizes and content height into each direct child that is a ViewGroup.
     */
    private void updateChildTextSizes() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ViewGroup) {
                setTextSizeMaxChanged((ViewGroup) view);
            }
        }
    }

    /**
     * Gives the first TextSizeAware child found the fitted size of its font slot and stops
     * scanning; when the flag is true, ViewGroup children met before it are searched one level
     * further with the flag false. The group itself also receives contentHeight if it is
     * ContentHeightAware.
     */
    private void applyChildTextSizes(ViewGroup viewGroup, boolean stopForChildWithTextSizeAware) {
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof TextSizeAware) {
                TextSizeAware textSizeChild = (TextSizeAware) child;
                String font = textSizeChild.getThemeFont();
                int fontIndex = fontIndex(font);
                textSizeChild.setTextSizeMax(textSizes[fontIndex]);
                // Only one TextSizeAware child per group is updated; later siblings keep their
                // previous maximum.
                break;
            } else if (stopForChildWithTextSizeAware && child instanceof ViewGroup) {
                applyChildTextSizes((ViewGroup) child, false);
            }
        }

        if (viewGroup instanceof ContentHeightAware) {
            ((ContentHeightAware) viewGroup).setContentHeight(contentHeight);
        }
    }

    private void setTextSizeMaxChanged(ViewGroup viewGroup) {
        applyChildTextSizes(viewGroup, true);
    }

    /**
     * Loads each key's typeface into its Paint and records the font name; if a layout has already
     * happened it refits using the last cell height and measured width and pushes changed sizes
     * into children.
     */
    public void applyTheme(AppTheme appTheme) {
        final Context context = getContext();
        ThemesManager themesManager = ThemesManager.getInstance();

        // Line height of the name label, subtracted from a cell in computeTextWidth.
        nameLabelHeight = (int) appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle()).createPaint(context, themesManager, appTheme).getFontSpacing();

        int i = 0;
        for (String fontKey : fontKeys) {
            final String fontName = appTheme.getFont(fontKey);

            Typeface typeface = themesManager.loadTypeface(context, fontName);
            // Paints are created here once and reused on later theme changes; updateTextSizes
            // skips any slot that is still null.
            if (paints[i] == null) {
                paints[i] = new Paint();
            }
            paints[i].setTypeface(typeface);

            fontNames[i] = fontName;
            i++;
        }

        if (heightStep > 0) {
            int textWidth = computeTextWidth(heightStep);
            if (updateTextSizes(textWidth, getMeasuredWidth()))
                updateChildTextSizes();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children neither save nor restore their own view state.
        child.setSaveEnabled(false);

        // Sizes are applied before attaching, so a new child gets the sizes already fitted instead
        // of waiting for the next size change.
        if (child instanceof ViewGroup) {
            setTextSizeMaxChanged((ViewGroup) child);
        }

        // contentHeight is 0 before the first fit, so nothing is forwarded until then.
        if (child instanceof ContentHeightAware && contentHeight > 0) {
            ((ContentHeightAware) child).setContentHeight(contentHeight);
        }

        // The grid padding becomes the child's inner padding; children added before a later
        // setPadding keep the old values.
        if (child instanceof PaddedChild) {
            ((PaddedChild) child).setInnerPadding(layoutPaddingLeft, layoutPaddingTop, layoutPaddingRight, layoutPaddingBottom);
        }

        super.addView(child, index, params);
    }

    /**
     * Space left for text in a cell of the given height after spacing and the name label, e.g. 300
     * - 16 - 40 - 8 = 236; results at or below minTextSize leave the fitted sizes unchanged.
     */
    protected int computeTextWidth(int height) {
        return height - itemSpacingTotal - nameLabelHeight - itemSpacing;
    }

    /**
     * Throws rather than returning false, so params of any other type are rejected instead of
     * being converted through generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        if (!(p instanceof GridLayoutParams)) {
            throw new IllegalArgumentException(
                    "Invalid LayoutParams supplied to " + this);
        }
        return true;
    }

    public void enableCompactFirstRow() {
        this.compactFirstRow = true;
    }

    public float getTextSize(String font) {
        return textSizes[fontIndex(font)];
    }

    /**
     * Left edge of a column from the current width, with the pixels left by integer division split
     * on both sides; e.g. width 1082, widthConstraints 40, 4 columns gives 1042/4 = 260, remainder
     * 2, extra 1, so column 1 starts at left padding + 1 + 260.
     */
    public int getColumnX(int column) {
        int spaceWidth = getWidth() - widthConstraints;
        int columnWidth = spaceWidth / columns;

        int extraPadding = (spaceWidth - (columnWidth * columns)) / 2;
        return layoutPaddingLeft + extraPadding + columnWidth * column;
    }

    /**
     * Same arithmetic as getColumnX applied to rows, except that a compact first row always starts
     * at 0.
     */
    public int getRowY(int row) {
        if (compactFirstRow && row == 0) {
            return 0;
        }

        int spaceHeight = getHeight() - heightConstraints;
        int rowHeight = spaceHeight / rows;

        int extraPadding = (spaceHeight - (rowHeight * rows)) / 2;
        return layoutPaddingTop + extraPadding + rowHeight * row;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new GridLayoutParams(p);
    }

    public boolean isCompactFirstRow() {
        return compactFirstRow;
    }

    /**
     * lp.width and lp.height here are the pixel sizes computed in onMeasure, so
     * getChildMeasureSpec yields an exact spec of that size.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

        int childWidthMeasureSpec =
                getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, lp.width);
        int childHeightMeasureSpec =
                getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Recomputes the cell steps from the final bounds, which may differ from the square size used
     * in onMeasure, and places each child that has GridLayoutParams; other children are not
     * positioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int spaceWidth = width - widthConstraints;

        final int height = b - t;
        final int spaceHeight = height - heightConstraints;

        // Integer cell size; e.g. 1040 over 3 columns is 346, leaving 2 pixels that are split as 1
        // on each side below.
        widthStep = spaceWidth / columns;
        heightStep = spaceHeight / rows;

        final int extraPaddingHorizontal = (spaceWidth - (widthStep * columns)) / 2;
        final int extraPaddingVertical = (spaceHeight - (heightStep * rows)) / 2;

        final int paddingLeft = layoutPaddingLeft + extraPaddingHorizontal;
        final int paddingTop = layoutPaddingTop + extraPaddingVertical;

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }

            if (view.getLayoutParams() instanceof GridLayoutParams) {
                GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();

                // Replaces the height set in onMeasure with rowSpan cells at the layout step.
                lp.height = lp.rowSpan * heightStep;

                int y = paddingTop + heightStep * lp.row;
                int bottom = y + lp.height;

                int x = paddingLeft + widthStep * lp.column;

                // A PaddedChild in row 0 of a compact grid starts at the top edge, and also
                // reaches the bottom edge when it spans every visible row and all rows are
                // visible.
                if (view instanceof PaddedChild) {
                    if (compactFirstRow && lp.row == 0) {
                        y = 0;
                        if (lp.row + lp.rowSpan == getVisibleRowsCount() && getRows() == getVisibleRowsCount()) {
                            bottom = height;
                        }
                    }

                    // When isFullWidth returns false the child is stretched across the whole width
                    // from x=0; otherwise it sits in its column with the width computed in
                    // onMeasure.
                    if (!((PaddedChild) view).isFullWidth()) {
                        lp.width = width;
                        //full width
                        view.layout(0, y, lp.width, bottom);
                    } else {
                        view.layout(x, y, x + lp.width, bottom);
                    }
                } else {
                    // Other children use the column x and the width computed in onMeasure.
                    view.layout(x, y, x + lp.width, bottom);
                }
            }
        }
    }

    /**
     * Picks a square cell size, refits text when the given size changed, assigns each child a
     * pixel size from its spans, and measures it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        int squareSize;
        int widthSpace = width - widthConstraints;

        int columnWidth = widthSpace / columns;
        // In multi-window or landscape, or with no height, a cell is 1.35 column widths tall; e.g.
        // (1080 - 40) / 4 = 260 gives 351.
        if (inMultiWindowOrLandscape || height == 0) {
            squareSize = (int) (columnWidth * 1.35f);
        } else {
            int heightSpace = height - heightConstraints;
            // An exact height is shared by all rows; any other mode shares it among visibleRows
            // only.
            if (heightMode == MeasureSpec.EXACTLY) {
                squareSize = heightSpace / rows;
            } else {
                squareSize = heightSpace / visibleRows;
            }
        }

        boolean textSizesChanged = false;

        if (columnWidth > 0 && squareSize > 0 && (lastWidth != width || lastHeight != height)) {
            textSizesChanged = true;
        }

        // Refitting runs only when the size differs from the last measure; textSizesChanged then
        // holds whether any font size actually changed.
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;

            int textWidth = computeTextWidth(squareSize);
            textSizesChanged = updateTextSizes(textWidth, width);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child.getLayoutParams() instanceof GridLayoutParams) {
                GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

                // Children receive new sizes before they are measured, so they measure with them.
                if (textSizesChanged && (child instanceof ViewGroup)) {
                    setTextSizeMaxChanged((ViewGroup) child);
                }

                //full width
                if (child instanceof PaddedChild && !((PaddedChild) child).isFullWidth()) {
                    // Same isFullWidth rule as onLayout: false means the full layout width, true
                    // means columnSpan columns.
                    lp.width = width;
                } else {
                    lp.width = columnWidth * lp.columnSpan;
                }
                lp.height = squareSize * lp.rowSpan;

                // A compact row 0 that covers all visible rows, when every row is visible, takes
                // the whole height; otherwise it gets the top padding added because it is placed
                // at y=0.
                if (compactFirstRow && lp.row == 0) {
                    if (lp.row + lp.rowSpan == getVisibleRowsCount() && getRows() == getVisibleRowsCount()) {
                        //full height
                        lp.height = height;
                    } else {
                        lp.height += layoutPaddingTop;
                    }
                }

                measureChildWithMargins(child, widthMeasureSpec, widthConstraints, heightMeasureSpec, heightConstraints);
            }
        }

        final int finalWidth = width;
        final int finalHeight;
        // In landscape, or when rows exceed visibleRows, the height becomes rows cells plus
        // padding, e.g. 5 rows of 200 with 10 + 10 padding gives 1020; otherwise the given height
        // is kept.
        if (inMultiWindowOrLandscape) {
            finalHeight = rows * squareSize + layoutPaddingTop + layoutPaddingBottom;
        } else {
            if (rows > visibleRows) {
                finalHeight = rows * squareSize + layoutPaddingTop + layoutPaddingBottom;
            } else {
                finalHeight = height;
            }
        }

        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Throws for zero or negative counts and does not request a layout.
     */
    public void setColumns(int columns) {
        if (columns <= 0) {
            throw new IllegalArgumentException("columns should be >= 0");
        }
        this.columns = columns;
    }

    /**
     * Requests a layout only when the value actually changes.
     */
    public void setInMultiWindowOrLandscape(boolean isInMultiWindow) {
        if (inMultiWindowOrLandscape == isInMultiWindow) {
            return;
        }

        this.inMultiWindowOrLandscape = isInMultiWindow;

        requestLayout();
    }

    /**
     * Same rule as setColumns; together with visibleRows it decides whether the measured height
     * extends past the given height.
     */
    public void setRows(int rows) {
        if (rows <= 0) {
            throw new IllegalArgumentException("rows should be >= 0");
        }
        this.rows = rows;
    }

    public void setVisibleRowsCount(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException("visibleRowsCount should be >= 0");
        }

        this.visibleRows = count;
    }

    /**
     * Repositions one child at once from the steps of the last onLayout, without a new layout
     * pass, and stores the vertical centring offset reported by getExtraPaddingVertical and
     * getFullPaddingTop.
     */
    @Override
    public void updateViewLayout(View view, LayoutParams params) {
        super.updateViewLayout(view, params);

        // Before the first layout heightStep is 0, so this is half of the whole padded height.
        extraPaddingVertical = (getHeight() - heightConstraints - (heightStep * rows)) / 2;

        int extraPaddingLeft = (getWidth() - widthConstraints - (widthStep * columns)) / 2;
        int paddingLeft = layoutPaddingLeft + extraPaddingLeft;
        int paddingTop = layoutPaddingTop + extraPaddingVertical;

        if (params instanceof GridLayoutParams) {
            GridLayoutParams lp = (GridLayoutParams) params;

            int y = paddingTop + heightStep * lp.row;
            int bottom = y + lp.rowSpan * heightStep;

            if (view instanceof PaddedChild) {
                if (compactFirstRow && lp.row == 0) {
                    if (lp.row + lp.rowSpan == getVisibleRowsCount() && getRows() == getVisibleRowsCount()) {
                        bottom = getHeight();
                    }
                    y = 0;
                }

                //full width
                if (!((PaddedChild) view).isFullWidth()) {
                    lp.width = getMeasuredWidth();
                    view.layout(0, y, lp.width, bottom);
                } else {
                    int x = paddingLeft + widthStep * lp.column;
                    view.layout(x, y, x + lp.width, bottom);
                }
            } else {
                int x = paddingLeft + widthStep * lp.column;
                // Unlike onLayout, plain children here get columnSpan steps as width rather than
                // the width computed in onMeasure.
                view.layout(x, y, x + lp.columnSpan * widthStep, bottom);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    public int getColumns() {
        return columns;
    }

    public int getExtraPaddingVertical() {
        return extraPaddingVertical;
    }

    public int getFullPaddingTop() {
        return layoutPaddingTop + extraPaddingVertical;
    }

    public int getHeightStep() {
        return heightStep;
    }

    public int getLayoutPaddingBottom() {
        return layoutPaddingBottom;
    }

    public int getLayoutPaddingTop() {
        return layoutPaddingTop;
    }

    public int getRows() {
        return rows;
    }

    public int getVisibleRowsCount() {
        return visibleRows;
    }

    public int getWidthConstraints() {
        return widthConstraints;
    }

    public int getWidthStep() {
        return widthStep;
    }

    /**
     * Keeps the padding in this view's own fields instead of passing it to the framework and
     * derives the totals used for cell sizing; no layout is requested.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        layoutPaddingLeft = left;
        layoutPaddingRight = right;

        layoutPaddingTop = top;
        layoutPaddingBottom = bottom;

        widthConstraints = left + right;
        heightConstraints = top + bottom;
    }

    @Override
    public void setPaddingRelative(int left, int top, int right, int bottom) {
        // Treats start and end as left and right, exactly as setPadding does.
        layoutPaddingLeft = left;
        layoutPaddingRight = right;

        layoutPaddingTop = top;
        layoutPaddingBottom = bottom;

        widthConstraints = left + right;
        heightConstraints = top + bottom;
    }

    /**
     * Layout information associated with each of the children in this
     * DashboardGridLayout2.
     */
    public static class GridLayoutParams extends MarginLayoutParams {

        /**
         * The column index for this item
         */
        private int column;
        /**
         * The row index for this item
         */
        private int row;

        /**
         * Spans in cells; both default to 0, which gives a child zero width or height unless they
         * are set.
         */
        private int columnSpan;
        private int rowSpan;

        // These are to store calculation
        private int width;
        /**
         * These hide the inherited LayoutParams width and height, so through a GridLayoutParams
         * reference lp.width and lp.height are these computed pixel sizes, while the framework
         * still sees the inherited ones.
         */
        private int height;

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * Used by {@code generateDefaultLayoutParams()} for children
         * that have no LayoutParams.
         */
        public GridLayoutParams(int width, int height) {
            super(width, height);
        }

        public GridLayoutParams(LayoutParams params) {
            super(params);
        }

        public void setColumn(int column) {
            this.column = column;
        }

        void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        public void setRow(int row) {
            this.row = row;
        }

        void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }
    }

    /**
     * Receives the grid's content height, the text-fitting target computed by computeTextWidth.
     */
    public interface ContentHeightAware {
        void setContentHeight(int contentHeight);
    }

    /**
     * Children that name the theme font key they use and accept the fitted maximum size for it.
     */
    public interface TextSizeAware {

        void setTextSizeMax(float textSizeMax);

        String getThemeFont();
    }

    /**
     * Children that take the grid padding as inner padding and choose between spanning the whole
     * width or their column, read as in onLayout.
     */
    public interface PaddedChild {

        boolean isFullWidth();

        void setInnerPadding(int left, int top, int right, int bottom);
    }
}
