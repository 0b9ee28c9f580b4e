/*
 * ReportSource is the abstract base for report sources, holding a source type and a list of data
 * streams, while subclasses supply the device ids. It makes deep copies through a copy constructor
 * and the static copy, and it parcels its type by ordinal followed by its streams. It also offers
 * counting and lookup over the streams.
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;

import java.util.ArrayList;
import java.util.List;

public abstract class ReportSource implements Parcelable {

    public enum Type {
        TILE_TEMPLATE,
        DEVICE;

        /**
         * Only the exact text "DEVICE" maps to DEVICE; anything else, null included, maps to
         * TILE_TEMPLATE.
         */
        public static Type find(String type) {
            if (DEVICE.toString().equals(type)) {
                return DEVICE;
            }
            return TILE_TEMPLATE;
        }

        public Class<? extends ReportSource> getReportSourceClass() {
            switch (this) {
                case DEVICE: {
                    return DeviceReportSource.class;
                }
                // The default label sits above TILE_TEMPLATE, so any other constant also falls
                // through to the tile template class.
                default:
                case TILE_TEMPLATE: {
                    return TileTemplateReportSource.class;
                }
            }
        }
    }

    private Type type;
    private ArrayList<ReportDataStream> reportDataStreams;

    public abstract void setDeviceIds(int[] deviceIds);

    public abstract int[] getDeviceIds();

    protected ReportSource(Type type) {
        this.reportDataStreams = new ArrayList<>();
        this.type = type;
    }

    /**
     * The data streams are copied one by one, so the new source can change its selection without
     * affecting rs.
     */
    public ReportSource(ReportSource rs) {
        this.reportDataStreams = new ArrayList<>();
        this.type = rs.type;
        this.reportDataStreams.addAll(ReportDataStream.copy(rs.getDataStreams()));
    }

    protected ReportSource(Parcel in) {
        this.reportDataStreams = new ArrayList<>();
        int tmpt = in.readInt();
        // The type is read as an ordinal with -1 meaning null, mirroring writeToParcel. Subclass
        // fields must be read after this call, in the order the subclass writes them.
        this.type = tmpt == -1 ? null : Type.values()[tmpt];
        this.reportDataStreams = in.createTypedArrayList(ReportDataStream.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeTypedList(this.reportDataStreams);
    }

    public Type getType() {
        return this.type;
    }

    public ArrayList<ReportDataStream> getDataStreams() {
        return reportDataStreams;
    }

    public int getSelectedDataStreamsCount() {
        int count = 0;
        for (ReportDataStream dataStream : reportDataStreams) {
            if (dataStream.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first stream that matches both the index and the type, or null when none does.
     */
    public ReportDataStream find(int id, PinType pt) {
        for (ReportDataStream dataStream : reportDataStreams) {
            if (dataStream.pinIndex == id && dataStream.pinType == pt) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * Copies each source through the copy constructor of its runtime subclass; a source of any
     * other class is left out of the result.
     */
    public static ArrayList<ReportSource> copy(List<ReportSource> source) {
        ArrayList<ReportSource> list = new ArrayList<>(source.size());

        for (ReportSource rs : source) {
            if (rs instanceof TileTemplateReportSource) {
                list.add(new TileTemplateReportSource((TileTemplateReportSource) rs));
            } else if (rs instanceof DeviceReportSource) {
                list.add(new DeviceReportSource((DeviceReportSource) rs));
            }
        }

        return list;
    }

}
