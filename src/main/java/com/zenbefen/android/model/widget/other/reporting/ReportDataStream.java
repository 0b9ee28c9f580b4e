/*
 * ReportDataStream identifies one pin of a report source by its index and pin type, with an
 * optional label and a selection flag. Equality and hashing use only the pin, and getName derives
 * a display name. The class is Parcelable and is mapped by Gson with the index stored under the
 * JSON key "pin".
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.PinType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class ReportDataStream implements Parcelable {

    private static final String DEFAULT_LABEL = "Stream";

    /**
     * A value of -1 means no pin has been chosen, which is what isPinEmpty checks for.
     */
    @SerializedName("pin") public int pinIndex = -1;
    public PinType pinType;

    public String label;

    public boolean isSelected;

    public ReportDataStream() {
    }

    public ReportDataStream(int pinIndex, PinType pinType, String label) {
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        this.label = label;
    }

    public ReportDataStream(ReportDataStream cs) {
        this.pinIndex = cs.pinIndex;
        this.pinType = cs.pinType;
        this.label = cs.label;
        this.isSelected = cs.isSelected;
    }

    private ReportDataStream(Parcel in) {
        this.pinIndex = in.readInt();
        int tmpty = in.readInt();
        // The type travels as its ordinal, with -1 for null, so PinType must have the same
        // constant order on the writing and reading sides.
        this.pinType = tmpty == -1 ? null : PinType.values()[tmpty];
        this.label = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Each element is duplicated with the copy constructor, so edits to the copies, such as
     * toggling isSelected, do not touch the source list.
     */
    public static ArrayList<ReportDataStream> copy(List<ReportDataStream> source) {
        ArrayList<ReportDataStream> list = new ArrayList<>(source.size());

        for (ReportDataStream cs : source) {
            list.add(new ReportDataStream(cs));
        }

        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReportDataStream dataStream = (ReportDataStream) o;

        if (pinIndex != dataStream.pinIndex) {
            return false;
        }
        return pinType == dataStream.pinType;

    }

    @Override
    public int hashCode() {
        int result = pinIndex;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    public boolean isPinEmpty() {
        return pinIndex < 0 || pinType == null;
    }

    /**
     * A non-empty label wins. Otherwise, with no pin type the name is "Stream" plus the index, for
     * example "Stream -1" for a fresh stream; with a pin type it is the type's code character
     * followed by the index.
     */
    public String getName() {
        if (!TextUtils.isEmpty(label)) {
            return label;
        }

        if (pinType == null) {
            return String.format(Locale.ENGLISH, "%s %d", DEFAULT_LABEL, pinIndex);
        }
        return String.format(Locale.ENGLISH, "%c%d", pinType.code, pinIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pinIndex);
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
        dest.writeString(label);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Parcelable.Creator<ReportDataStream> CREATOR = new Parcelable.Creator<ReportDataStream>() {
        @Override
        public ReportDataStream createFromParcel(Parcel source) {
            return new ReportDataStream(source);
        }

        @Override
        public ReportDataStream[] newArray(int size) {
            return new ReportDataStream[size];
        }
    };
}
