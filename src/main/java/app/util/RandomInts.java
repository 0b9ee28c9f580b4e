package app.util;

import java.util.Random;

public abstract class RandomInts {

    public static int randomBelow100k() {
        return randomInRange(0, 100000);
    }

    public static int randomIn200kTo300k() {
        return randomInRange(200000, 300000);
    }

    public static int randomBelow100kAlt() {
        return randomInRange(0, 100000);
    }

    public static int randomNonNegative() {
        return randomInRange(0, Integer.MAX_VALUE);
    }

    /**
     * The result lies in [min, max), so max must exceed min or nextInt throws. The generator is not
     * reseeded from the clock, so calls within the same millisecond return independent numbers.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        return min + rand.nextInt(max - min);
    }

    public static int randomIn100kTo200k() {
        return randomInRange(100000, 200000);
    }

    public static int randomBelow200k() {
        return randomInRange(0, 200000);
    }

}
