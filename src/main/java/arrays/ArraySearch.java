package arrays;

import java.util.Arrays;

/**
 * Binary search over a sorted array: the index of the key, or a negative number when absent.
 */
public abstract class ArraySearch {

    public static int binarySearch(long[] sortedArray, long key) {
        return Arrays.binarySearch(sortedArray, key);
    }
}
