/*
 * Groups devices under a numeric id and a name. Device ids are kept in an int array that starts
 * empty and is replaced with the result of each ArrayUtils call. Equality and hashing use the id
 * alone, and the static find overloads scan linearly for the first tag with a given id.
 */
package com.zenbefen.android.model;

import java.util.Collection;

import arrays.ArrayUtils;

/**
 * Model for Tag
 */
public class Tag {

    public static final int DEFAULT_TAG_ID = 100000;

    private int id;
    private String name;
    private int[] deviceIds = new int[0];

    public Tag(int id) {
        this.id = id;
    }

    public Tag() {
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static Tag find(Tag[] tags, int id) {
        for (Tag t : tags) {
            if (t.getId() == id) {
                return t;
            }
        }

        return null;
    }

    /**
     * Returns null for a null collection or when no tag matches; if ids repeat, the first match in
     * iteration order wins.
     */
    public static Tag find(Collection<Tag> tags, int id) {
        if (tags == null) {
            return null;
        }

        for (Tag t : tags) {
            if (t.getId() == id) {
                return t;
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || (getClass() != o.getClass())) return false;

        Tag tag = (Tag) o;

        // Name and device ids are ignored, consistent with hashCode returning the id.
        return id == tag.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Stores whatever array ArrayUtils.addUnique returns in place of the current one.
     */
    public void addDeviceId(int id) {
        deviceIds = ArrayUtils.addUnique(deviceIds, id);
    }

    public boolean containsDeviceId(int id) {
        return ArrayUtils.contains(deviceIds, id);
    }

    /**
     * Stores whatever array ArrayUtils.removeValue returns in place of the current one.
     */
    public void removeDeviceId(int id) {
        deviceIds = ArrayUtils.removeValue(deviceIds, id);
    }
}
