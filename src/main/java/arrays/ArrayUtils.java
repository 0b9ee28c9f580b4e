package arrays;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Small helpers for the fixed-size arrays the model keeps (ids, widgets, tags...). Every method
 * that changes an array returns a new one and leaves its argument untouched. A null array counts
 * as an empty one.
 */
public abstract class ArrayUtils {

    public static boolean contains(int[] array, int value) {
        return indexOf(array, value) >= 0;
    }

    /**
     * Compares with equals, so two equal strings match.
     */
    public static <T> boolean contains(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A copy of the array with value added at the end.
     */
    public static int[] append(int[] array, int value) {
        if (array == null) {
            return new int[]{value};
        }
        int[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    public static int[] appendInt(int[] array, int value) {
        return append(array, value);
    }

    public static int[] add(int[] array, int value) {
        return append(array, value);
    }

    /**
     * Adds value only when the array does not hold it yet; otherwise returns the array itself.
     */
    public static int[] addUnique(int[] array, int value) {
        return contains(array, value) ? array : append(array, value);
    }

    /**
     * The new array has the component type of the old one (of the element when the array is
     * null).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] append(T[] array, T element) {
        if (array == null) {
            T[] result = (T[]) Array.newInstance(element.getClass(), 1);
            result[0] = element;
            return result;
        }
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = element;
        return result;
    }

    /**
     * A copy without the first occurrence of value, or the array itself when value is absent.
     */
    public static int[] remove(int[] array, int value) {
        int index = indexOf(array, value);
        if (index < 0) {
            return array;
        }
        int[] result = new int[array.length - 1];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }

    public static int[] removeValue(int[] array, int value) {
        return remove(array, value);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        if (first == null) {
            return second == null ? new byte[0] : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static <T> T[] concat(T[] first, T[] second) {
        if (first == null) {
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The elements from index from (inclusive) to index to (exclusive), e.g. subarray(b, 5, 9)
     * gives b[5..8].
     */
    public static byte[] subarray(byte[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, to);
    }

    /**
     * A copy of the array, or null for null.
     */
    public static int[] copy(int[] array) {
        return array == null ? null : array.clone();
    }

    public static <T> T[] copyArray(T[] array) {
        return array == null ? null : array.clone();
    }

    public static <T> T[] cloneArray(T[] array) {
        return copyArray(array);
    }

    /**
     * A copy of the ids; never null, a null array gives an empty one.
     */
    public static int[] toIntArray(int[] array) {
        return array == null ? new int[0] : array.clone();
    }

    private static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
