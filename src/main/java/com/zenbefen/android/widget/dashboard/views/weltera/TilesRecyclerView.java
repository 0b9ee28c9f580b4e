/*
 * A tile grid that works out one value text size for each column count and shares it with every
 * TileLayout child through a single TileSizeCache. applyTheme2 sets the tile spacing, the shadow
 * decoration, the height reserved for padding and titles, and the paint used for measuring.
 * refreshLayout runs from onMeasure when the width changes, and from setSpanCount or applyTheme2
 * once a width is known. It derives the column width and fits a text size into the space left
 * over. Taps and long presses go to a gesture detector that is fed by an item touch listener that
 * never intercepts, and they are forwarded to the TileLayout under the finger.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.DimenRes;
import app.util.OSUtil;

public class TilesRecyclerView extends RecyclerView implements ThemeListener {
    private GridLayoutManager gridLayoutManager;
    private GestureDetectorCompat gestureDetector;
    /**
     * The last non-zero measured width that triggered a refresh; 0 means no refresh has happened
     * yet.
     */
    private int lastWidth = 0;
    /**
     * This paint is only used to measure text; applyTheme2
     * replaces it with the tile value style's paint.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels for the tile's top and bottom padding plus one line each of template title and tile
     * title, subtracted from the column width before the text size is fitted.
     */
    private int textHeight = 0;
    /**
     * A single instance, handed to every TileLayout child by the addView overrides, so all tiles
     * read the same sizes.
     */
    private final TileSizeCache fontSizeCache = new TileSizeCache();
    private String themeName;
    private ShadowItemDecoration tileDecoration;
    private final OnItemTouchListener touchListener = new OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            TilesRecyclerView.this.gestureDetector.onTouchEvent(motionEvent);
            // Returning false keeps normal scrolling; the listener only feeds events to the
            // gesture detector.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    // Finds the largest text size whose font spacing fits into the given height, not below the cache's minimum.
    private int fitTextSize(Paint paint, float targetHeight) {
        int minSize = this.fontSizeCache.getMinSize();
        // Targets at or below the minimum return the minimum without touching the paint; for
        // example, a target of 20 with a minimum of 30 gives 30.
        if (Float.compare(targetHeight, minSize) <= 0) {
            return minSize;
        }
        paint.setTextSize(targetHeight);
        float textSize = targetHeight;
        // Shrinks in 1 px steps until the font spacing fits, stopping early once the size reaches
        // 10 or below.
        while (paint.getFontSpacing() > targetHeight) {
            textSize -= 1.0f;
            paint.setTextSize(textSize);
            if (textSize <= 10.0f) {
                break;
            }
        }
        // Then grows in 0.1 steps until the spacing reaches the target, which leaves the paint at
        // that last tried size.
        while (paint.getFontSpacing() < targetHeight) {
            textSize = (float) (textSize + 0.1d);
            paint.setTextSize(textSize);
        }
        // Stepping back 0.1 undoes the last growth step, and the int cast truncates; the result is
        // still never below the minimum.
        return (int) Math.max(textSize - 0.1f, minSize);
    }

    private void refreshLayout() {
        applyColumnWidth(this.gridLayoutManager.getSpanCount());
    }

    private void initView() {
        GestureDetector.OnGestureListener gestureListener;
        Context context = getContext();
        GridLayoutManager gridLayoutManager;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(true);
        // Fitted sizes never drop below 12 dp in pixels.
        this.fontSizeCache.setMinSize(OSUtil.dpToPxInt(12.0f, context));
        // 3 spans, vertical orientation, not reversed.
        gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        this.gridLayoutManager = gridLayoutManager;
        // With the default lookup, each item takes exactly one span.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        setLayoutManager(this.gridLayoutManager);
        this.tileDecoration = new ShadowItemDecoration();
        addItemDecoration(this.tileDecoration);
        ItemAnimator itemAnimator = getItemAnimator();
        // With change animations off, a rebound tile updates in place instead of cross-fading
        // between two views.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        gestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                // A long press dispatches with openOnDown true and a tap with false; a touch
                // between tiles finds no child and is dropped.
                View child = TilesRecyclerView.this.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null) {
                    TilesRecyclerView.this.dispatchTileClick(child, true, motionEvent);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                View child = TilesRecyclerView.this.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null) {
                    TilesRecyclerView.this.dispatchTileClick(child, false, motionEvent);
                }
                return true;
            }
        };
        this.gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        addOnItemTouchListener(this.touchListener);
    }

    private void dispatchTileClick(View view, boolean openOnDown, MotionEvent motionEvent) {
        // Without an adapter no tiles are bound, so the gesture is ignored.
        if (getAdapter() == null) {
            return;
        }
        // Children that are not TileLayout get no click handling.
        if (view instanceof TileLayout) {
                if (openOnDown) {
                    ((TileLayout) view).handleOpenOnDown(motionEvent);
                } else {
                    ((TileLayout) view).handleOpenOnUp(motionEvent);
                }
        }
    }

    /**
     * With fewer than 3 spans, the column width is taken as a third of the screen width minus the
     * dashboard padding, so 1 and 2 span modes share the 3-span basis. Otherwise it is the
     * measured width minus the padding and the spanCount + 1 gaps, split over spanCount. Example: 1080 wide, no
     * padding, spacing 8, 4 spans gives (1080 - 40) / 4 = 260.
     */
    private void applyColumnWidth(int spanCount) {
        float columnWidth;
        int availableWidth;
        int spacing;
        if (spanCount < 3) {
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            // Padding is subtracted only when the parent is a TilesWidgetLayout; for example, a
            // 1080 px screen with 24 px padding gives 1056 / 3 = 352.0.
            availableWidth = getParent() instanceof TilesWidgetLayout ? widthPixels - ((TilesWidgetLayout) getParent()).getDashboardHorizontalPaddingTotal() : widthPixels;
            columnWidth = availableWidth / 3.0f;
        } else {
            availableWidth = getMeasuredWidth();
            if (getParent() instanceof TilesWidgetLayout) {
                availableWidth -= ((TilesWidgetLayout) getParent()).getDashboardHorizontalPaddingTotal();
            }
            spacing = this.tileDecoration.getSpacing();
            columnWidth = (availableWidth - (spacing * (1 + spanCount))) * 1.0f / spanCount;
        }
        // The width key is the truncated column width, so 352.7 is stored as 352.
        this.fontSizeCache.setWidthKey((int) columnWidth);
        // The target height is three quarters of what is left after the reserved text height; for
        // example, a 260 column and a textHeight of 100 give 120.
        int textSize = fitTextSize(this.textPaint, (columnWidth - this.textHeight) * 3.0f * 0.25f);
        // The size is stored under the span count, so each column mode has its own entry.
        this.fontSizeCache.putSize(spanCount, textSize);
    }

    public void setSpanCount(int rows, int columns) {
        // Only columns drives the grid, the decoration and the cache mode.
        this.gridLayoutManager.setSpanCount(columns);
        this.tileDecoration.setSpanCount(columns);
        this.fontSizeCache.setMode(columns);
        // Before the first measure the width is 0, and onMeasure does the refresh once a width
        // exists.
        if (getMeasuredWidth() != 0) {
            refreshLayout();
        }
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        // This overload sets the cache after the view is added, the others before; every add path
        // sets it so a TileLayout gets the shared cache however it is attached.
        super.addView(view, index, layoutParams);
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
    }

    @Override
    public void addView(View view, int width, int height) {
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
        super.addView(view, width, height);
    }

    @Override
    public void addView(View view) {
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
        super.addView(view);
    }

    @Override
    public void addView(View view, int index) {
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
        super.addView(view, index);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
        super.addView(view, layoutParams);
    }

    @Override
    protected boolean addViewInLayout(View view, int index, ViewGroup.LayoutParams layoutParams) {
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
        return super.addViewInLayout(view, index, layoutParams);
    }

    @Override
    protected boolean addViewInLayout(View view, int index, ViewGroup.LayoutParams layoutParams, boolean preventRequestLayout) {
        if (view instanceof TileLayout) {
            ((TileLayout) view).setFontSizeCache(this.fontSizeCache);
        }
        return super.addViewInLayout(view, index, layoutParams, preventRequestLayout);
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // Re-applying the same theme name does nothing, so spacing, paints and cache keys are
        // rebuilt only on a real change.
        if (this.themeName != null && TextUtils.equals(appTheme.getName(), this.themeName)) {
            return;
        }
        WelteRaStyle welteRa = appTheme.widget.welteRa;
        Context context = getContext();
        ShadowStyle shadowStyle = appTheme.getShadowStyle(welteRa.getShadow());
        // A shadow with a positive radius configures the decoration, and a zero radius clears it;
        // with no shadow style, the decoration is cleared only if it was prepared.
        if (shadowStyle != null) {
            int radius = shadowStyle.getRadius(context);
            if (radius > 0) {
                this.tileDecoration.configure(getContext(), shadowStyle.getColor(appTheme), radius, OSUtil.dpToPxInt(welteRa.getTileCornersRadius(), context));
            } else {
                this.tileDecoration.clearCache();
            }
        } else if (this.tileDecoration.isPrepared()) {
            this.tileDecoration.clearCache();
        }
        int spacing = OSUtil.dpToPxInt(welteRa.getTilesOffset(), context);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        // The spacing floor is the screen density capped at 2 and truncated: density 1.5 gives 1,
        // density 3 gives 2, and density 0.75 gives 0.
        int minSize = (int) Math.min(2.0f, density);
        if (spacing < minSize) {
            spacing = minSize;
        }
        this.tileDecoration.setSpacing(spacing);
        this.themeName = appTheme.getName();
        ThemesManager themesManager = ThemesManager.getInstance();
        // Starts from the tile's padding, then adds the font spacing of the template title and of
        // the tile title in turn.
        this.textHeight = resources.getDimensionPixelSize(DimenRes.tilePaddingTop) + resources.getDimensionPixelSize(DimenRes.tilePaddingBottom);
        TextStyle textStyle = appTheme.getTextStyle(welteRa.getTemplateTitleTextStyle());
        this.textPaint.setTextSize(OSUtil.dpToPx(textStyle.getSize(), context));
        this.textPaint.setTypeface(themesManager.loadTypeface(context, textStyle.getFont(appTheme)));
        this.textHeight = (int) (this.textHeight + this.textPaint.getFontSpacing());
        TextStyle textStyle2 = appTheme.getTextStyle(welteRa.getTileTitleTextStyle());
        this.textPaint.setTextSize(OSUtil.dpToPx(textStyle2.getSize(), context));
        this.textPaint.setTypeface(themesManager.loadTypeface(context, textStyle2.getFont(appTheme)));
        this.textHeight = (int) (this.textHeight + this.textPaint.getFontSpacing());
        TextStyle textStyle3 = appTheme.getTextStyle(welteRa.getTileValueTextStyle());
        // The measuring paint is replaced with the value style's own paint, so fitTextSize
        // measures with the value font.
        this.textPaint = textStyle3.createPaint(context, themesManager, appTheme);
        // The cache is keyed by the value font and the screen width, and falls back to the style's
        // own size.
        this.fontSizeCache.setFallbackSize(OSUtil.dpToPxInt(textStyle3.getSize(), context));
        this.fontSizeCache.setKey(textStyle3.getFont(appTheme));
        this.fontSizeCache.setLengthKey(getResources().getDisplayMetrics().widthPixels);
        if (getMeasuredWidth() != 0) {
            refreshLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The decoration's resources are released when the view leaves the window.
        this.tileDecoration.release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // A refresh runs only on a non-zero width that differs from the last one, so repeated
        // measures at the same width cost nothing.
        if (measuredWidth != 0 && this.lastWidth != measuredWidth) {
            this.lastWidth = measuredWidth;
            refreshLayout();
        }
    }

    // Only the internal grid layout manager is accepted.
    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        // initView assigns the field before its own call, so the grid manager passes this check;
        // any other manager, including one given through layout attributes during construction, is
        // ignored.
        if (layoutManager != this.gridLayoutManager) {
            return;
        }
        super.setLayoutManager(layoutManager);
    }

    public String getThemeName() {
        return this.themeName;
    }

    public TilesRecyclerView(Context context) {
        super(context);
        initView();
    }

    public TilesRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }
}
