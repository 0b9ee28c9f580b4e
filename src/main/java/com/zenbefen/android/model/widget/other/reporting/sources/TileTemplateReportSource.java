/*
 * Report source tagged TILE_TEMPLATE that ties a template id to an array of device ids. Equality
 * and hashing depend on the template id alone, and find scans a mixed source list for the first
 * entry with a given template id. The Parcel form is the base fields, then the template id, then
 * the ids.
 */
package com.zenbefen.android.model.widget.other.reporting.sources;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportSource;

import java.util.List;

import arrays.ArrayUtils;

public class TileTemplateReportSource extends ReportSource {

    public static final Parcelable.Creator<TileTemplateReportSource> CREATOR = new Parcelable.Creator<TileTemplateReportSource>() {
        @Override
        public TileTemplateReportSource createFromParcel(Parcel source) {
            return new TileTemplateReportSource(source);
        }

        @Override
        public TileTemplateReportSource[] newArray(int size) {
            return new TileTemplateReportSource[size];
        }
    };

    private int templateId;
    private int[] deviceIds;

    /**
     * templateId stays 0 until setTemplateId is called.
     */
    public TileTemplateReportSource() {
        super(Type.TILE_TEMPLATE);
    }

    public TileTemplateReportSource(int templateId) {
        super(Type.TILE_TEMPLATE);
        this.templateId = templateId;
    }

    public TileTemplateReportSource(TileTemplateReportSource other) {
        super(other);
        this.templateId = other.templateId;
        this.deviceIds = ArrayUtils.copy(other.deviceIds);
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public int[] getDeviceIds() {
        return deviceIds;
    }

    @Override
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            // The exact class match keeps subclasses from being equal; two sources with the same
            // template id but different device ids are equal.
            if (obj != null && this.getClass() == obj.getClass()) {
                TileTemplateReportSource that = (TileTemplateReportSource) obj;
                return this.templateId == that.templateId;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // The template id serves as the hash, so sources that are equal hash alike.
        return this.templateId;
    }

    public static TileTemplateReportSource find(List<ReportSource> reportSources, int id) {
        for (ReportSource reportSource : reportSources) {
            // The instanceof check skips device sources in the same list; the first template match
            // is returned, or null if none.
            if (reportSource instanceof TileTemplateReportSource) {
                TileTemplateReportSource templateReportSource = (TileTemplateReportSource) reportSource;
                int templateId = templateReportSource.getTemplateId();
                if (id == templateId) {
                    return templateReportSource;
                }
            }
        }
        return null;
    }

    // parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the base fields the order must match the Parcel constructor: templateId, then the
        // ids array, which may be null.
        dest.writeInt(this.templateId);
        dest.writeIntArray(this.deviceIds);
    }

    private TileTemplateReportSource(Parcel in) {
        super(in);
        this.templateId = in.readInt();
        this.deviceIds = in.createIntArray();
    }
}
