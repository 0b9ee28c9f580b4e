/*
 * A PinButton drawn on an IndexedRectDrawable frame labelled with its index, whose text colour
 * switches between a selected and an unselected colour. The constructors call initPressShift for
 * defaults and a first build. applyTheme2 then takes colours, font, stroke width and corner radius
 * from the theme's input pin field, and skips a theme whose name was already applied. Text colours
 * and background are rebuilt separately by updateTextColor and updateBackground. color, index and
 * indexName survive saved state through PinButtonState.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputPinField;
import com.zenbefen.android.widget.themed.PinButton;

import app.ids.ColorResIds;
import app.ids.DimenRes;

import app.util.OSUtil;

public class IndexedPinButton extends PinButton {

    private int index;
    private String indexName;
    private Typeface typeface;
    private int color;

    /**
     * Passed to createIndexDrawable as the frame's stroke width. setStyle stores the theme's
     * stroke width here.
     */
    private int textSize;
    private int selectedColor;
    private int unselectedColor;

    private float cornerRadius = 0;

    public IndexedPinButton(Context context) {
        super(context);
        initPressShift();
    }

    private void initPressShift() {
        color        = ContextCompat.getColor(getContext(), ColorResIds.colorTwo);
        selectedColor   = color;
        // Stays gray until setStateColors or applyTheme2 supplies a themed unselected colour.
        unselectedColor = Color.GRAY;
        index = -1;
        typeface = FontManager.getInstance().getPfDinDisplayTypeface(getContext());
        textSize = getResources().getDimensionPixelSize(DimenRes.defaultSize);
        cornerRadius = 0;
        refresh();
    }

    private void refresh() {
        updateTextColor();
        updateBackground();
    }

    private void updateTextColor() {
        // ColorStateList uses the first row that matches. Every state is either selected or not,
        // so the first two rows decide, and a pressed but unselected button gets unselectedColor.
        int[][] colorStates = new int[][] {
                new int[] {android.R.attr.state_selected},
                new int[] {-android.R.attr.state_selected},
                new int[] {android.R.attr.state_pressed},
                new int[] {}
        };

        int[] colors = new int[] {selectedColor, unselectedColor, selectedColor, selectedColor};

        setTextColor(new ColorStateList(colorStates, colors));
    }

    private void updateBackground() {
        // All four entries are built from the same arguments, so the frame looks the same in every
        // state and only the text colour changes. Each entry gets its own instance because a
        // drawable holds a single set of bounds.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_selected},
                          createIndexDrawable(index, color, textSize));
        drawable.addState(new int[] {-android.R.attr.state_selected},
                          createIndexDrawable(index, color, textSize));
        drawable.addState(new int[] {android.R.attr.state_pressed},
                          createIndexDrawable(index, color, textSize));
        IndexedRectDrawable unfocused = createIndexDrawable(index, color, textSize);
        drawable.addState(StateSet.WILD_CARD, unfocused);
        setBackground(drawable);
    }

    public IndexedRectDrawable createIndexDrawable(int index, int color, int strokeWidth) {
        // No stroke or background colour is set, so the frame is an unfilled outline stroked in
        // color, and the label uses color too.
        IndexedRectDrawable drawable = new IndexedRectDrawable(index,
                                                               strokeWidth,
                                                               color,
                                                               getResources().getDimensionPixelSize(
                                                                       DimenRes.textSize),
                                                               indexName,
                                                               cornerRadius);
        drawable.setTypeface(typeface);

        return drawable;
    }

    public void setStateColors(int selected, int unselected) {
        this.selectedColor = selected;
        this.unselectedColor = unselected;
        updateTextColor();
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // themeName comes from PinButton. A matching name makes re-applying a theme a no-op, so a
        // changed theme needs a new name to take effect.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        InputPinField field = theme.widgetSettings.inputPinField;
        TextStyle textStyle = theme.getTextStyle(field.getTextStyle());
        TextStyle selectedTextStyle = theme.getTextStyle(field.getSelectedTextStyle());
        int textSize = textStyle.getSize();
        String fontName = textStyle.getFont(theme);

        // The row order gives selected text the selected style's colour and every other state the
        // base style's colour.
        int[] colors = {theme.parseColor(selectedTextStyle), theme.parseColor(textStyle)};
        int[][] states = {new int[] {android.R.attr.state_selected}, new int[] {}};
        ColorStateList colorStates = new ColorStateList(states, colors);

        int strokeWidth = OSUtil.dpToPxInt(field.getStrokeWidth(), getContext());
        float cornerRadius = OSUtil.dpToPx(field.getCornerRadius(), getContext());

        // Reads the two colours back out of the list. With state_selected and not pressed, the
        // first row matches. The empty set only matches the last row. Black and gray are the
        // fallbacks.
        setStateColors(colorStates.getColorForState(
                new int[] {android.R.attr.state_selected, -android.R.attr.state_pressed},
               Color.BLACK),
                             colorStates.getColorForState(new int[] {}, Color.GRAY));


        // Stroke width and corner radius reach the background only through setStyle, so they apply
        // only when the font loads.
        Typeface typeface = ThemesManager.getInstance().loadTypeface(getContext(), fontName);
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            setStyle(typeface, strokeWidth, cornerRadius);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Installs the theme list directly over the one setStateColors built. selectedColor and
        // unselectedColor stay stored and are reapplied whenever refresh runs, for example after
        // setColor.
        setTextColor(colorStates);

        setAllCaps(textStyle.isUppercase());
        // Besides setAllCaps, the stored text itself is uppercased.
        if (textStyle.isUppercase()) {
            setText(getText().toString().toUpperCase());
        }
    }

    /**
     * The second argument is stored in textSize and used as the frame's stroke width.
     */
    public void setStyle(Typeface typeface, int textSize, float cornerRadius) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.cornerRadius = cornerRadius;
        updateBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateBackground();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object produced by onSaveInstanceState. setColor also makes the
        // saved color the selected text colour, so after a restore the selected text takes that
        // colour.
        PinButtonState savedState = (PinButtonState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setColor(savedState.color);
        setIndex(savedState.index);
        setIndexName(savedState.indexName);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        PinButtonState state = new PinButtonState(superState);
        state.color = this.color;
        state.index = this.index;
        state.indexName = this.indexName;

        return state;
    }

    public void setColor(final int color) {
        this.color = color;
        // Setting color also makes it the selected text colour. refresh then rebuilds both the
        // text colours and the background.
        this.selectedColor = color;
        refresh();
        postInvalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        updateBackground();
        postInvalidate();
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
        updateBackground();
        postInvalidate();
    }

    public IndexedPinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPressShift();
    }

    public int getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    static class PinButtonState extends BaseSavedState {

        /**
         * Both factory methods ignore the class loader and read the parcel the same way.
         */
        public static final ClassLoaderCreator<PinButtonState> CREATOR =
                new ClassLoaderCreator<PinButtonState>() {
                    @Override
                    public PinButtonState createFromParcel(Parcel source) {
                        return new PinButtonState(source);
                    }

                    @Override
                    public PinButtonState createFromParcel(Parcel source, ClassLoader loader) {
                        return new PinButtonState(source);
                    }

                    @Override
                    public PinButtonState[] newArray(int size) {
                        return new PinButtonState[size];
                    }
                };
        int color;
        int index;
        String indexName;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fields follow the superclass data as color, index, indexName, and the Parcel
            // constructor reads them in the same order.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.color);
            dest.writeInt(this.index);
            dest.writeString(this.indexName);
        }

        PinButtonState(Parcelable superState) {
            super(superState);
        }

        private PinButtonState(Parcel in) {
            super(in);
            this.color = in.readInt();
            this.index = in.readInt();
            this.indexName = in.readString();
        }
    }
}
