/*
 * Models a map widget: a stored centre (latitude and longitude), display flags, and an in-memory
 * list of points fed by pin values. Incoming values go through setValue. A "clr" value empties the
 * list, and a four-part message becomes a Point that goes to the end of the list, replacing an
 * equal entry. The point list and the location-tracking flag are transient, so serialization keeps
 * only the centre and the flags. copy transfers the centre and two of the flags between Map
 * widgets.
 */
package com.zenbefen.android.model.widget.interfaces.map;

import android.location.Location;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * The model class for Map widget.
 */
public class Map extends OnePinWidget {

    @SerializedName("lat")
    private float latitude;

    @SerializedName("lon")
    private float longitude;

    private boolean isPinToLatestPoint = false;

    private boolean isMyLocationSupported = true;

    /**
     * Becomes true only through setLocation, and nothing here resets it; as a transient field it
     * starts false again after deserialization.
     */
    private transient boolean isLocationTracking = false;

    /**
     * The list object itself never changes and is public; setValue mutates its contents in place,
     * so anyone holding the result of getPoints sees the updates.
     */
    public final transient ArrayList<Point> points = new ArrayList<>();

    private boolean isSatelliteMode = false;

    //---------------------------
    //        Constructors
    //---------------------------

    public Map() {
        super(WidgetType.MAP);
    }

    //---------------------------
    //        Methods
    //---------------------------
    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public boolean isLocationTracking() {
        return isLocationTracking;
    }

    public boolean isMyLocationSupported() {
        return isMyLocationSupported;
    }

    public boolean isPinToLatestPoint() {
        return isPinToLatestPoint;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLocation(Location location) {
        // The double coordinates from Location are narrowed to float, which is the precision of
        // the stored fields.
        this.latitude = (float) location.getLatitude();
        this.longitude = (float) location.getLongitude();
        this.isLocationTracking = true;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMyLocationSupported(boolean isMyLocationSupported) {
        this.isMyLocationSupported = isMyLocationSupported;
    }

    public void setPinToLatestPoint(boolean isPinToLatestPoint) {
        this.isPinToLatestPoint = isPinToLatestPoint;
    }

    public boolean isSatelliteMode() {
        return isSatelliteMode;
    }

    public void setSatelliteMode(boolean satelliteMode) {
        isSatelliteMode = satelliteMode;
    }

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Map) {
            Map that = (Map) widget;
            this.isPinToLatestPoint = that.isPinToLatestPoint;
            this.isMyLocationSupported = that.isMyLocationSupported;
            this.latitude = that.latitude;
            this.longitude = that.longitude;
        }
    }

    @Override
    public void setValue(int targetId, PinType type, int pin, String value, boolean isOnTargetPeriod) {
        // A "clr" value removes every point and passes null to the inherited setValue, so "clr"
        // itself is never stored as the value.
        if ("clr".equals(value)) {
            points.clear();
            setValue(null);
        } else {
            String[] values = HardwareMessage.split(value);

            // Values that do not split into exactly four parts are ignored, leaving both the
            // points and the stored value unchanged.
            if (values.length == 4) {
                // An id that fails to parse becomes -1 and, like any negative id, drops the whole
                // message, while unparseable coordinates become 0. For the parts 3, 50.4, 30.5,
                // Home this builds Point 3 at (50.4, 30.5) labelled Home.
                int pointId = SafeParser.parseIntOrDefault(values[0], -1);
                if (pointId > -1) {
                    Point point = new Point(pointId);
                    point.lat = SafeParser.parseFloatOrZero(values[1]);
                    point.lon = SafeParser.parseFloatOrZero(values[2]);
                    point.label = values[3];

                    // Removing before adding replaces any entry equal to the new point under
                    // Point's equals, and leaves the newest point last in the list.
                    points.remove(point);
                    points.add(point);

                    // The raw message is stored as the widget value only after a point has been
                    // accepted.
                    setValue(value);
                }
            }

        }
    }

}
