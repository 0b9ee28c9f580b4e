/*
 * Base layout for a dashboard tile: a LinearLayoutCompat that owns the device-name label, the
 * background drawable, the offline colors, font sizing, tile mode, squareness and open-on-touch
 * behavior. Setters record a value and, only when it changes, call a protected apply hook that
 * subclasses such as PageTileLayout override to update their own views. applyTheme2 caches the
 * offline colors and then calls applyStyle. A TileSizeCache, when set, drives the text size
 * through a listener that is held only while the view is attached. The layout's own state and each
 * child's view state are saved together in a TileSavedState.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIds;
import resources.ResourceStrings;

import app.util.OSUtil;

public class TileLayout extends LinearLayoutCompat implements ThemeListener {

    /**
     * Read by subclasses through isOffline to skip value updates; changed by setStateOffline and
     * by restoring saved state.
     */
    private boolean stateOffline = false;

    /** Last cached theme name  */
    private String themeName;
    /** Cached offline tile color  */
    private int offlineTileColor;
    /** Cached offline text color  */
    private int offlineTextColor;

    /**
     * Called by handleOpenOnDown and handleOpenOnUp, depending on openMode. It may be null, in
     * which case nothing opens.
     */
    private TileOpenListener onTileOpenListener;

    /** Device name text view */
    private TextView deviceNameTextView;

    /** Font size cache */
    private TileSizeCache fontSizeCache;

    /** Allow to define is layout square */
    private boolean square = true;
    /** Tile index. Needed to restore state. */
    private int tileIndex = -1;


    /**
     * Selects when the tile opens: 1 on touch up, 2 on touch down, 3 on both, and any other value,
     * including the default 0, never.
     */
    private int openMode = 0;

    /** Tile font size */
    private FontSize fontSize = FontSize.SMALL;

    /** Text alignment */
    private com.zenbefen.android.model.enums.TextAlignment alignment = null;

    /** Tile mode */
    private int tileMode = 2;
    /** Defines whether tile name will be shown */
    private boolean showDeviceName = true;

    public TileLayout(Context context) {
        super(context);

        // Installed in each constructor so that setBackgroundColor has a drawable to tint from the
        // start.
        initBackground();
    }

    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBackground();
    }

    /**
     * Subclasses may return another drawable. It is called from the constructors before subclass
     * fields are initialised, and setBackgroundColor tints it only when it is a GradientDrawable.
     */
    protected Drawable createBackground() {
        return new GradientDrawable();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Only this view's own state goes into the shared container. The children are saved inside
        // TileSavedState.savedTiles instead, so tiles whose children share view IDs do not
        // overwrite each other's entries.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        dispatchFreezeSelfOnly(container);
    }

    protected void initBackground() {
        Drawable background = createBackground();
        setBackground(background);
    }

    public boolean isOffline() {
        return stateOffline;
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // The theme name is the cache key: a new theme object with the same name is skipped, and
        // applyStyle is not called again.
        if (themeName != null && themeName.equals(theme.getName())) {
            //already up to date
            return;
        }

        themeName = theme.getName();

        WelteRaStyle style = theme.widget.welteRa;

        TextStyle textStyle = theme.getTextStyle(style.getTemplateTitleTextStyle());
        ThemedTextView.applyTextStyle(deviceNameTextView, theme, textStyle);

        int textClr;
        // Offline text uses the theme's dark color on light themes and its light color on dark
        // themes.
        if (theme.isLight()) {
            textClr = theme.getDarkColor();
        } else {
            textClr = theme.getLightColor();
        }

        this.offlineTextColor = textClr;

        // The offline tile color is built from the style's color and alpha, and applyOfflineStyle
        // uses it.
        int tileClr = theme.parseColor(style.getOfflineColor(), style.getOfflineAlpha());
        this.offlineTileColor = tileClr;

        // Runs last, so subclasses see the device-name style and the offline colors already set.
        applyStyle(theme, style);
    }

    protected int getTextSize() {
        // Without a cache the size is fixed per FontSize: 20 for LARGE, 16 for MEDIUM and 12
        // otherwise. With a cache it is the font factor times the cached size, truncated to an
        // int; for example, a factor of 1.5 and a cached size of 21 gives 31.
        if (fontSizeCache == null) {
            if (fontSize == FontSize.LARGE) {
                return 20;
            } else if (fontSize == FontSize.MEDIUM) {
                return 16;
            } else {
                return 12;
            }
        } else {
            return (int) (fontSize.getFactor() * fontSizeCache.getSize());
        }
    }

    protected void applyTextAlignment(com.zenbefen.android.model.enums.TextAlignment textAlignment) {
        deviceNameTextView.setGravity(textAlignment.getGravity());
    }

    /**
     * Empty hook; subclasses that show scaled text override it.
     */
    protected void applyTextSize(int textSize) {
    }

    public void handleOpenOnDown(MotionEvent event) {
        // Open modes 2 and 3 fire the listener here on touch down, and modes 1 and 3 fire it in
        // handleOpenOnUp, so mode 3 fires twice when both handlers see one tap.
        if (openMode == 2 || openMode == 3) {
            if (onTileOpenListener != null) {
                onTileOpenListener.onTileOpen(this);
            }
        }
    }

    public void handleOpenOnUp(MotionEvent event) {
        if (openMode == 1 || openMode == 3) {
            if (onTileOpenListener != null) {
                onTileOpenListener.onTileOpen(this);
            }
        }
    }

    protected void applyOfflineStyle(boolean offline) {
        // Only the offline case changes colors; going online leaves them for the subclass to reset
        // on its next update.
        if (offline) {
            setBackgroundColor(offlineTileColor);
            deviceNameTextView.setTextColor(offlineTextColor);
        }
    }

    protected void applyStyle(AppTheme theme, WelteRaStyle style) {
    }

    protected void applyTileMode(int mode) {
    }

    public void setDeviceName(String name, int maxLines) {
        if (deviceNameTextView.getMaxLines() != maxLines) {
            deviceNameTextView.setMaxLines(maxLines);
        }
        deviceNameTextView.setText(name);
    }

    /**
     * Applies the factor to the new cached size directly, which gives the same result as
     * getTextSize while the cache is set.
     */
    private final TileSizeCache.SizeListener fontSizeListener = new TileSizeCache.SizeListener() {
        @Override
        public void onSizeChanged(int size) {
            applyTextSize((int) (fontSize.getFactor() * size));
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is registered only while the view is attached, so a cache shared with other
        // tiles does not call back into a detached one.
        if (fontSizeCache != null) {
            fontSizeCache.addListener(fontSizeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (fontSizeCache != null) {
            fontSizeCache.removeListener(fontSizeListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.deviceNameTextView = (TextView) findViewById(ResourceIds.tileDeviceName);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In square mode the width spec is passed for both sides, so the height is measured under
        // the same constraint as the width.
        if (square) {
            //using widthMeasureSpec here, will be the same as heightMeasureSpec if square
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // Otherwise the height is fixed at a third of the screen width, for example 360 px on
            // a display 1080 px wide.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        // The cast is unchecked, so the state must come from this class's onSaveInstanceState.
        TileSavedState state = (TileSavedState) savedState;
        super.onRestoreInstanceState(state.getSuperState());

        this.tileIndex = state.tileIndex;
        this.stateOffline = state.offline;
        this.openMode = state.openMode;
        this.square = state.square;

        // Restores each child from the tile's own container, the counterpart of the loop in
        // onSaveInstanceState. Children must keep the IDs they had when saved.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.restoreHierarchyState(state.savedTiles);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TileSavedState state = new TileSavedState(superState);

        state.tileIndex = tileIndex;
        state.offline = stateOffline;
        state.openMode = openMode;
        state.square = square;

        // A fresh container for each save holds only this tile's children.
        state.savedTiles = new SparseArray();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.saveHierarchyState(state.savedTiles);
        }

        return state;
    }

    /**
     * maxLines is set only when it differs. An empty or null template name falls back to the
     * default tile name string.
     */
    public void setTemplate(TileTemplate tileTemplate, int maxLines) {
        if (deviceNameTextView.getMaxLines() != maxLines) {
            deviceNameTextView.setMaxLines(maxLines);
        }

        String label = tileTemplate.getName();
        if (TextUtils.isEmpty(label)) {
            label = getResources().getString(ResourceStrings.defaultTileName);
        }

        deviceNameTextView.setText(label);
    }

    public void setAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        // alignment starts null, so the first call with any alignment applies it, and a repeated
        // alignment is ignored.
        if (this.alignment != alignment) {
            this.alignment = alignment;
            applyTextAlignment(alignment);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Tinting the GradientDrawable keeps the drawable and its shape settings, whereas
        // View.setBackgroundColor would put a plain color drawable in its place.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setColor(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    public void setFontSize(FontSize fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            applyTextSize(getTextSize());
        }
    }

    void setFontSizeCache(TileSizeCache cache) {
        this.fontSizeCache = cache;
        // Applies the size at once; the listener is registered only in onAttachedToWindow.
        applyTextSize(getTextSize());
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    public void setShowDeviceName(boolean showDeviceName) {
        if (this.showDeviceName == showDeviceName) {
            return;
        }

        this.showDeviceName = showDeviceName;
        // The view's visibility is written only when it differs from the current one.
        if (showDeviceName) {
            if (deviceNameTextView.getVisibility() != VISIBLE) {
                deviceNameTextView.setVisibility(VISIBLE);
            }
        } else {
            if (deviceNameTextView.getVisibility() != GONE) {
                deviceNameTextView.setVisibility(GONE);
            }
        }
    }

    public void setSquare(boolean square) {
        if (this.square == square) {
            return;
        }

        this.square = square;
        // Measurement depends on square, so a change requests a new layout.
        OSUtil.requestLayoutIfNeeded(this);
    }

    public void setStateOffline(boolean offline) {
        if (this.stateOffline == offline) {
            return;
        }

        this.stateOffline = offline;
        // The hook runs after the flag is set, so isOffline already reports the new state inside
        // it.
        applyOfflineStyle(offline);
    }

    public void setTileMode(int tileMode) {
        // tileMode starts at 2, so passing 2 first calls no hook, while any other first value
        // does.
        if (this.tileMode != tileMode) {
            this.tileMode = tileMode;

            applyTileMode(tileMode);
            OSUtil.requestLayoutIfNeeded(this);
        }
    }

    public TextView getDeviceNameTextView() {
        return deviceNameTextView;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    protected int getOfflineTextColor() {
        return offlineTextColor;
    }

    protected int getOfflineTileColor() {
        return offlineTileColor;
    }

    public TileOpenListener getOnTileOpenListener() {
        return onTileOpenListener;
    }

    public int getOpenMode() {
        return openMode;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public void setOnTileOpenListener(TileOpenListener onTileOpenListener) {
        this.onTileOpenListener = onTileOpenListener;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setTileIndex(int tileIndex) {
        this.tileIndex = tileIndex;
    }

    public interface TileOpenListener {
        void onTileOpen(TileLayout tileLayout);
    }

    /**
     * Saved form of a tile: the fields below plus the children's hierarchy state.
     */
    static class TileSavedState extends BaseSavedState {

        @SuppressWarnings("unused")
        public static final ClassLoaderCreator<TileSavedState> CREATOR = new ClassLoaderCreator<TileSavedState>() {
            @Override
            public TileSavedState createFromParcel(Parcel source) {
                // The one-argument form uses this class's loader so that savedTiles can read back
                // the children's own state classes.
                return createFromParcel(source, TileLayout.class.getClassLoader());
            }

            @Override
            public TileSavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new TileSavedState(source, loader);
            }

            @Override
            public TileSavedState[] newArray(int size) {
                return new TileSavedState[size];
            }
        };

        SparseArray savedTiles;

        private int tileIndex = -1;
        private int openMode = 0;
        private boolean offline = false;
        private boolean square = true;
        private FontSize fontSize;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // The field order here must match the reading constructor exactly; a new field has to
            // be added at the same place in both.
            out.writeInt(tileIndex);
            out.writeInt(openMode);
            // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats
            // any byte other than 1 as false.
            out.writeByte((byte) (offline ? 1 : 0));
            out.writeByte((byte) (square ? 1 : 0));
            // an unset font size is written as -1 and read back as the default
            out.writeInt(fontSize != null ? fontSize.ordinal() : -1);
            out.writeSparseArray(savedTiles);
        }

        TileSavedState(Parcelable superState) {
            super(superState);
        }

        private TileSavedState(Parcel in, ClassLoader loader) {
            super(in);

            this.tileIndex = in.readInt();
            this.openMode = in.readInt();
            this.offline = in.readByte() == 1;
            this.square = in.readByte() == 1;
            // A stored value of -1, or any ordinal at or past FontSize.values().length, becomes
            // MEDIUM.
            int size = in.readInt();
            this.fontSize = size < 0 || size >= FontSize.values().length ? FontSize.MEDIUM
                    : FontSize.values()[size];

            this.savedTiles = in.readSparseArray(loader);
        }

    }

}
