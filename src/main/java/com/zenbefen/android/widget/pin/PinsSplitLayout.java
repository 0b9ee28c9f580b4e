/*
 * Vertical list of PinEditRow views rebuilt from pinsCount: setPinsCount clears the layout and
 * adds one row per pin, with ids 0 to count-1. pinViews mirrors the added rows so that a listener
 * can be passed to each one. Like the rows, the layout saves its children's states in its own
 * PinsSavedState, keyed by those row ids, together with pinsCount.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import app.ids.DimenRes;

import java.util.ArrayList;
import java.util.Iterator;

public class PinsSplitLayout extends LinearLayout {

    /**
     * Holds the same rows as the layout's children, in order; rebuildPins clears and refills it.
     */
    private ArrayList pinViews = new ArrayList();
    private int pinsCount;

    public PinsSplitLayout(Context context) {
        this(context, null);
    }

    public PinsSplitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinsSplitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setVerticalOrientation();
    }

    private void setVerticalOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void rebuildPins() {
        // Old rows are dropped, so their field values are lost on every rebuild.
        removeAllViews();
        pinViews.clear();

        Resources resources = getResources();
        int pinSpacing = resources.getDimensionPixelSize(DimenRes.pinSpacing);
        int halfSpacing = pinSpacing / 2;

        LayoutParams pinEditParams;
        PinEditRow pinEditRow;
        for (int i = 0; i < pinsCount; i++) {
            pinEditRow = new PinEditRow(getContext());
            pinEditRow.setIndex(i);
            // Id i lets each row save and restore its state under its own key.
            pinEditRow.setId(i);
            // Rows start with no listener, and setOnPinRequestedListener reaches only rows that
            // already exist, so call it after setPinsCount.
            pinEditRow.setOnPinRequestedListener(null);

            // Outer edges get the full spacing and inner edges half, so adjacent rows end up a
            // full spacing apart. With 16 px and three rows, the top margins are 16, 8, 8 and the
            // bottom margins 8, 8, 16. An odd spacing such as 15 gives 7 per half, so inner gaps
            // are 14, and a single row gets 15 on both sides.
            final int topMargin = (i == 0) ? pinSpacing : halfSpacing;
            final int bottomMargin = (i == pinsCount - 1) ? pinSpacing : halfSpacing;

            pinEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pinEditParams.topMargin = topMargin;
            pinEditParams.bottomMargin = bottomMargin;

            addView(pinEditRow, pinEditParams);
            pinViews.add(pinEditRow);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> sparseArray) {
        dispatchThawSelfOnly(sparseArray);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> sparseArray) {
        dispatchFreezeSelfOnly(sparseArray);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        PinsSavedState ss = (PinsSavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // pinsCount is restored without rebuilding the rows, so the saved child states go to the
        // rows already present.
        this.pinsCount = ss.pinsCount;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).restoreHierarchyState(ss.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        PinsSavedState ss = new PinsSavedState(superState);
        ss.pinsCount = this.pinsCount;

        //noinspection unchecked
        ss.childStates = new SparseArray();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    /**
     * Field order in writeToParcel and the Parcel constructor must match: the count, then the
     * child states.
     */
    static class PinsSavedState extends BaseSavedState {
        int pinsCount;
        SparseArray childStates;

        PinsSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(pinsCount);
            out.writeSparseArray(childStates);
        }

        public static final ClassLoaderCreator<PinsSavedState> CREATOR
                = new ClassLoaderCreator<PinsSavedState>() {

            @Override
            public PinsSavedState createFromParcel(Parcel in) {
                // Falls back to this class's loader for the nested child states.
                return createFromParcel(in, PinsSplitLayout.class.getClassLoader());
            }

            @Override
            public PinsSavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new PinsSavedState(in, loader);
            }

            @Override
            public PinsSavedState[] newArray(int size) {
                return new PinsSavedState[size];
            }
        };

        private PinsSavedState(Parcel in, ClassLoader loader) {
            super(in);
            pinsCount = in.readInt();
            childStates = in.readSparseArray(loader);
        }
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        PinEditRow pinEditRow;
        Iterator iterator = pinViews.iterator();
        while (iterator.hasNext()) {
            pinEditRow = (PinEditRow) iterator.next();
            pinEditRow.setOnPinRequestedListener(listener);
        }
    }

    public void setPinsCount(int pinsCount) {
        // A count of zero or less leaves the layout empty.
        this.pinsCount = pinsCount;
        rebuildPins();
    }

}
