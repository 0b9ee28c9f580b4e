/*
 * Holds one map marker whose identity is its id alone.
 */
package com.zenbefen.android.model.widget.interfaces.map;

/**
 * A map marker sent by the device as {@code id\0lat\0lon\0label}. Points are equal by id, so a
 * new message for the same id replaces the marker.
 */
public class Point {

    public final int id;
    public float lat;
    public float lon;
    public String label;

    public Point(int id) {
        this.id = id;
    }

    /**
     * lat, lon and label are ignored, so a set or map keeps one entry per id. For example, two
     * points with id 5 at different positions compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Point) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
