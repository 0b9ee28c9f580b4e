/*
 * Immutable grid size compared by value; equals requires exactly the same class, and hashCode
 * agrees with it.
 */
package com.zenbefen.android.model.additional;

/**
 * Width and height of a widget in dashboard grid cells.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // Example: 2x1 hashes to 31 * 2 + 1 = 63; equal sizes always hash alike.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
