/*
 * A themed number field whose background is a state list of two IndexedRectDrawable frames, one
 * for the focused state and one for every other state, each labelled with the field's index. The
 * constructors run init, which sets defaults and builds a first background. applyTheme2 later
 * replaces the corner radius, font, text colours, stroke colours, fill and stroke width, then
 * rebuilds it. Each setter that affects the frame rebuilds the whole drawable through
 * updateBackground. color, index and indexName are carried through saved state in NumberEditState,
 * and Enter hides the soft keyboard.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;

import app.ids.ColorResIds;
import app.ids.DimenRes;

import app.util.OSUtil;

public class IndexedNumberEditText extends NumberEditText {

    /**
     * -1 means no index label, which makes IndexedRectDrawable draw a closed outline instead of
     * one with a gap.
     */
    private int index;
    private String indexName;
    private Typeface typeface;
    private int color;

    private int strokeWidth;
    private float cornerRadius = 0;
    private int unselectedStrokeColor;
    private int selectedStrokeColor;
    /**
     * 0 means no fill, so IndexedRectDrawable strokes the outline. Any other value makes it fill a
     * rounded rectangle instead.
     */
    private int backgroundColor = 0;
    private boolean showIndex = true;

    public IndexedNumberEditText(Context context) {
        super(context);
        init();
    }

    public IndexedNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        InputField field = theme.widgetSettings.inputField;
        Context context = getContext();

        // -1 marks that no percentage is set. Otherwise the radius is that percent of the base
        // dimension, so a base of 20 px at 50 gives 20 * 50 / 100 = 10 px.
        if (field.getCornerRadiusInPercent() != -1) {
            cornerRadius = getResources().getDimensionPixelSize(DimenRes.inputCornerRadiusBase)
                    * field.getCornerRadiusInPercent() / 100;
        } else {
            cornerRadius = OSUtil.dpToPx(field.getCornerRadius(), context);
        }

        TextStyle textStyle = theme.getTextStyle(field.getTextStyle());

        this.typeface = ThemesManager.getInstance().loadTypeface(context, textStyle.getFont(theme));

        setTypeface(typeface);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        setTextColor(theme.parseColor(textStyle));
        setHintTextColor(theme.parseColor(textStyle.getColor(), field.getHintAlpha()));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getSize());

        // Both stroke colours use the same theme colour with different alphas: the full stroke
        // alpha when focused, the unselected alpha otherwise.
        selectedStrokeColor = theme.parseColor(field.getStrokeColor(), field.getStrokeAlpha());
        unselectedStrokeColor = theme.parseColor(field.getStrokeColor(), field.getStrokeUnselectedAlpha());

        // A theme value of -1 means no fill and is mapped to 0, the value IndexedRectDrawable
        // treats as outline-only.
        backgroundColor = field.getBackgroundColor() == -1 ? 0
                : theme.parseColor(field.getBackgroundColor(), field.getBackgroundAlpha());

        strokeWidth = OSUtil.dpToPxInt(field.getStrokeWidth(), context);

        // The values set above only reach the screen through this rebuild, because each drawable
        // receives them when it is created.
        updateBackground();
    }

    @Override
    protected void init() {
        super.init();
        color = ContextCompat.getColor(getContext(), ColorResIds.colorTwo);
        index = -1;
        typeface = FontManager.getInstance().getPfDinDisplayTypeface(getContext());
        strokeWidth = getResources().getDimensionPixelSize(DimenRes.defaultSize);
        cornerRadius = 0;
        // This first background is built before any theme is applied, so both stroke colours still
        // hold their default of 0 here.
        refreshBackground();

        // Hide the soft keyboard on the Enter and unknown key codes
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both key-down and key-up count. Returning true consumes the event, so the view's
                // own key handling never receives these codes.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the state list from the current fields each time the view is attached.
        updateBackground();
    }

    private void refreshBackground() {
        updateBackground();
    }

    /**
     * A StateListDrawable uses the first state set that matches, so the WILD_CARD entry has to be
     * added last or it would shadow the focused entry.
     */
    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_focused},
                          createIndexDrawable(index,
                                              color,
                                              strokeWidth, selectedStrokeColor));

        IndexedRectDrawable unfocused =
                createIndexDrawable(index, color, strokeWidth,
                                            unselectedStrokeColor);
        drawable.addState(StateSet.WILD_CARD, unfocused);

        setBackground(drawable);
    }

    public IndexedRectDrawable createIndexDrawable(int index, int color, int strokeWidth,
                                                   int strokeColor) {
        // color goes to both the label and the stroke, and setStrokeColor then replaces the stroke
        // colour alone, so in this view color only tints the label. Label size comes from
        // DimenRes.textSize, not from the field's text size. When showIndex is false, -1 hides the
        // label.
        IndexedRectDrawable drawable = new IndexedRectDrawable(showIndex ? index : -1,
                                                               strokeWidth,
                                                               color,
                                                               getResources().getDimensionPixelSize(
                                                                       DimenRes.textSize),
                                                               indexName,
                                                               cornerRadius);
        drawable.setStrokeColor(strokeColor);
        drawable.setBackgroundColor(backgroundColor);
        drawable.setTypeface(typeface);

        return drawable;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object produced by onSaveInstanceState. Each setter below rebuilds
        // the background, so a restore rebuilds it three times.
        NumberEditState savedState = (NumberEditState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setColor(savedState.color);
        setIndex(savedState.index);
        setIndexName(savedState.indexName);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Wraps the superclass state so that onRestoreInstanceState can hand it back before
        // applying these fields.
        NumberEditState state = new NumberEditState(superState);
        state.color = this.color;
        state.index = this.index;
        state.indexName = this.indexName;

        return state;
    }

    public void setColor(int color) {
        this.color = color;
        refreshBackground();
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

    public int getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    static class NumberEditState extends BaseSavedState {

        /**
         * Both factory methods ignore the class loader and read the parcel the same way.
         */
        public static final ClassLoaderCreator<NumberEditState> CREATOR =
                new ClassLoaderCreator<NumberEditState>() {
                    @Override
                    public NumberEditState createFromParcel(Parcel source) {
                        return new NumberEditState(source);
                    }

                    @Override
                    public NumberEditState createFromParcel(Parcel source, ClassLoader loader) {
                        return new NumberEditState(source);
                    }

                    @Override
                    public NumberEditState[] newArray(int size) {
                        return new NumberEditState[size];
                    }
                };
        int color;
        int index;
        String indexName;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fields follow the superclass data in the order color, index, indexName, and the
            // Parcel constructor must read them back in exactly this order.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.color);
            dest.writeInt(this.index);
            dest.writeString(this.indexName);
        }

        NumberEditState(Parcelable superState) {
            super(superState);
        }

        private NumberEditState(Parcel in) {
            super(in);
            this.color = in.readInt();
            this.index = in.readInt();
            this.indexName = in.readString();
        }
    }
}
