/*
 * Records markers, camera, map type and the my-location flag in fields and asks its MapView to
 * redraw; no map service renders anything.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (see MapView in this folder): keeps the markers, camera and
 * map type that the app sets, and has its MapView draw them.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.showMarkers();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.showMarkers();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.requestLayout();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only records the flag; Google Maps throws SecurityException without location permission.
        myLocationEnabled = enabled;
        view.invalidate();
    }
}
