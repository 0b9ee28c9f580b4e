/*
 * One pin's row inflated from a layout: an indexed pin button, min and max NumberEditText fields,
 * and a mapping arrow that toggles mappingOn. setPin passes the pin to both fields, which pick
 * integer or decimal mode from its type, and to the button. The row saves its own index, field
 * texts, mapping flag and its children's states into one PinRowSavedState under its own id,
 * instead of letting the children save under theirs.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Pin;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public class PinEditRow extends LinearLayout {
    private Pin pin;
    private int index;

    private IndexedPinButton pinButton;
    private NumberEditText minEdit;
    private NumberEditText maxEdit;
    private ImageView mappingIcon;

    private boolean mappingOn;

    public PinEditRow(Context context) {
        this(context, null, 0);
    }

    public PinEditRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), LayoutIds.pinEditRow, this);

        //pin
        pinButton = (IndexedPinButton) findViewById(ResourceIdsPrimary.pinIndexButton);

        //min value
        minEdit = (NumberEditText) findViewById(ResourceIdsPrimary.minValueEdit);

        //max value
        maxEdit = (NumberEditText) findViewById(ResourceIdsPrimary.maxValueEdit);

        //mapping arrow
        mappingIcon = (ImageView) findViewById(ResourceIdsPrimary.mappingArrow);

        // A weight sum of 4 shares the row width among the children by their layout weights.
        setWeightSum(4f);
        // Children may draw outside their bounds and into the padding.
        setClipChildren(false);
        setClipToPadding(false);

        mappingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMapping();
            }
        });

        pinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener();
            }
        });
    }

    public int getIndex() {
        return index;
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
        // Expects the state built by onSaveInstanceState; any other Parcelable type throws
        // ClassCastException.
        PinRowSavedState ss = (PinRowSavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        this.index = ss.index;
        // Texts are set before the children restore their own states from childStates.
        this.minEdit.setText(ss.minText);
        this.maxEdit.setText(ss.maxText);
        this.mappingOn = ss.mappingOn;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child reads its entry from this row's own array, so children of different rows
            // never share keys.
            getChildAt(i).restoreHierarchyState(ss.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        PinRowSavedState ss = new PinRowSavedState(superState);

        ss.index = index;
        ss.minText = minEdit.getText().toString();
        ss.maxText = maxEdit.getText().toString();
        ss.mappingOn = mappingOn;

        //noinspection unchecked
        ss.childStates = new SparseArray();
        // Children write into a fresh array owned by this state, keyed by their own ids.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    /**
     * Parcel form of the row. writeToParcel and the Parcel constructor must keep the same field
     * order: index, min text, max text, mapping byte, then child states.
     */
    static class PinRowSavedState extends BaseSavedState {
        int index;
        String minText;
        String maxText;
        boolean mappingOn;

        SparseArray childStates;

        PinRowSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(index);
            out.writeString(minText);
            out.writeString(maxText);
            // The flag is stored as byte 1 or 0 and read back as true only for 1.
            out.writeByte((byte) (mappingOn ? 1 : 0));
            out.writeSparseArray(childStates);
        }

        public static final ClassLoaderCreator<PinRowSavedState> CREATOR
                = new ClassLoaderCreator<PinRowSavedState>() {

            @Override
            public PinRowSavedState createFromParcel(Parcel in) {
                // Without a loader, this class's own loader is used to read the nested child
                // states.
                return createFromParcel(in, PinEditRow.class.getClassLoader());
            }

            @Override
            public PinRowSavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new PinRowSavedState(in, loader);
            }

            @Override
            public PinRowSavedState[] newArray(int size) {
                return new PinRowSavedState[size];
            }
        };

        private PinRowSavedState(Parcel in, ClassLoader loader) {
            super(in);
            index = in.readInt();
            minText = in.readString();
            maxText = in.readString();
            mappingOn = in.readByte() == 1;
            childStates = in.readSparseArray(loader);
        }
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
    }

    // No listener is kept, so pin requests are ignored.
    private OnPinRequestedListener getListener() {
        return null;
    }

    /**
     * Keeps the arrow's selected state in step with the flag.
     */
    private void toggleMapping() {
        mappingOn = !mappingOn;
        mappingIcon.setSelected(mappingOn);
    }

    public void setColor(int color) {
        // SRC_ATOP tints only the arrow's opaque pixels with the color.
        mappingIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        pinButton.setColor(color);
    }

    public void setMappingOn(boolean mappingOn) {
        this.mappingOn = mappingOn;
        mappingIcon.setSelected(mappingOn);
    }

    public void setIndex(int index) {
        this.index = index;
        pinButton.setIndex(index);
    }

    public void setIndexName(String name) {
        pinButton.setIndexName(name);
    }

    /**
     * setValue records the value as the field's last one, so the field's listener is not notified.
     */
    public void setMax(float max) {
        this.maxEdit.setValue(max);
    }

    public void setMin(float min) {
        this.minEdit.setValue(min);
    }

    /**
     * Each field switches mode only when the pin type differs from its current mode, and stays put
     * if lockDecimalMode was called on it.
     */
    public void setPin(Pin pin) {
        this.pin = pin;

        this.minEdit.applyPin(pin);
        this.maxEdit.applyPin(pin);
        this.pinButton.setPin(pin);
    }

    public Pin getPin() {
        return pin;
    }

}
