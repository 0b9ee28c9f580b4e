package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (see MapView in this folder): a marker on the map.
 */
public final class Marker {

    private final LatLng position;
    private final String title;

    /**
     * The real Marker has no public constructor; markers come from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
