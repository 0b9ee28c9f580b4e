package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition (see MapView in this folder): the map's centre and zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * A null target is kept here, where the real CameraPosition throws NullPointerException.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
