/*
 * Converts colour ints between the ARGB order used in memory and the RGBA byte order used when
 * serializing. Four reserved ints (Integer.MAX_VALUE, MAX_VALUE - 1, MIN_VALUE and MIN_VALUE + 1)
 * act as gradient markers and pass through both directions unchanged. getGradient turns a marker
 * into a palette gradient. The instance side is a mutable wrapper around one int, and its equality
 * and hash use that int alone.
 */
package com.zenbefen.android.model.additional;

import app.theme.palette.WidgetPalette;

public class Color {

    private int value;

    public Color() {
    }

    /**
     * Moves the alpha byte from lowest to highest: 0x11223344 gives r=0x11, g=0x22, b=0x33, a=0x44
     * and returns 0x44112233.
     */
    private static int convertRGBAtoARGB(int value) {
        // The arithmetic shift sign-extends when the top bit is set, so 0xFF000000 >> 24 is -1,
        // and fixColorElement turns it back into 255.
        int r = fixColorElement((value & 0xff000000) >> 24);
        int g = fixColorElement((value & 0x00ff0000) >> 16);
        int b = fixColorElement((value & 0x0000ff00) >> 8);
        int a = fixColorElement(value & 0x000000ff);
        return ((a) << 24) | ((r) << 16) | ((g) << 8) | (b & 0xff);
    }

    /**
     * Five specific serialized values map straight to fixed results, four of them to the gradient
     * markers; any other value is either already a marker or is reordered from RGBA to ARGB.
     */
    public static int deserializeColor(int value) {
        if (value == -129) {
            return Integer.MAX_VALUE;
        } else if (value == -385) {
            return 2147483646;
        } else if (value == 128) {
            return Integer.MIN_VALUE;
        } else if (value == 384) {
            return -2147483647;
        } else if (value == -231) {
            return 436207615;
        } else {
            boolean isGradient = (value == Integer.MAX_VALUE || value == Integer.MIN_VALUE
                    || value == -2147483647 || value == 2147483646);
            return isGradient ? value : convertRGBAtoARGB(value);
        }
    }

    private static int fixColorElement(int element) {
        return (element < 0) ? (element + 256) : element;
    }

    /**
     * Solid colours come back as the two-entry array {value, value}, and so do markers when the
     * palette has no gradients, which lets callers draw every colour as a two-stop gradient.
     */
    public static int[] getGradient(int value, WidgetPalette palette) {
        if (palette.hasGradients()) {
            if (value == Integer.MAX_VALUE) {
                return palette.getWarmGradient();
            } else if (value == Integer.MIN_VALUE) {
                return palette.getColdGradient();
            } else if (value == -2147483647) {
                return palette.getReversedColdGradient();
            } else if (value == 2147483646) {
                return palette.getReversedWarmGradient();
            }
        }

        return new int[]{value, value};
    }

    public static boolean isGradient(int value) {
        if (value == Integer.MAX_VALUE) {
            return true;
        } else if (value == Integer.MIN_VALUE) {
            return true;
        } else if (value == -2147483647) {
            return true;
        } else if (value == 2147483646) {
            return true;
        }
        return false;
    }

    public static int serializeColor(int value) {
        boolean isGradient = (value == Integer.MAX_VALUE || value == Integer.MIN_VALUE
                || value == -2147483647 || value == 2147483646);
        return isGradient ? value : convertARGBtoRGBA(value);
    }

    /**
     * Inverse of convertRGBAtoARGB: 0x44112233 becomes 0x11223344. The final & 0xff drops the sign
     * bits that the shift copies down from alpha.
     */
    public static int convertARGBtoRGBA(int c) {
        return ((c & 0x000000ff) << 8) |
                (((c & 0x00ff0000) >> 16) << 24) |
                (((c & 0x0000ff00) >> 8) << 16) |
                (((c & 0xff000000) >> 24) & 0xff);
    }

    public int getInt() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    public Color(int value) {
        this.value = value;
    }

    public void set(Color color) {
        this.value = color.getInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Color color = (Color) o;

        return value == color.value;
    }
}
