/*
 * Superscript span that raises text by a chosen fraction of the font ascent, the same way when
 * drawing and when measuring. CREATOR rebuilds it from a Parcel.
 */
package app.text;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class SuperscriptShiftSpan extends SuperscriptSpan {

    public static final Parcelable.Creator<SuperscriptShiftSpan> CREATOR = new Parcelable.Creator<SuperscriptShiftSpan>() {
        @Override
        public SuperscriptShiftSpan createFromParcel(Parcel source) {
            return new SuperscriptShiftSpan(source);
        }

        @Override
        public SuperscriptShiftSpan[] newArray(int size) {
            return new SuperscriptShiftSpan[size];
        }
    };

    private final float shift;

    @Override
    public void updateDrawState(TextPaint tp) {
        // ascent() is negative, so a positive shift raises the text. For example, an ascent of -20
        // and a shift of 0.5 move the baseline by -10.
        tp.baselineShift += tp.ascent() * shift;
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift += tp.ascent() * shift;
    }

    @Override
    public void writeToParcel(Parcel source, int flags) {
        super.writeToParcel(source, flags);
        // The float is written after the parent's data, matching the read order in the Parcel
        // constructor.
        source.writeFloat(shift);
    }

    public SuperscriptShiftSpan(float shift) {
        this.shift = shift;
    }

    private SuperscriptShiftSpan(Parcel src) {
        super(src);
        shift = src.readFloat();
    }
}
