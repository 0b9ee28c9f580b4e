package arrays;

/**
 * The int[] subset of {@link ArrayUtils} under the names DeviceSelector uses.
 */
public abstract class IntArrayUtils {

    public static boolean contains(int[] array, int value) {
        return ArrayUtils.contains(array, value);
    }

    public static int[] add(int[] array, int value) {
        return ArrayUtils.append(array, value);
    }

    public static int[] copyOf(int[] array) {
        return ArrayUtils.copy(array);
    }

    public static int[] removeElement(int[] array, int value) {
        return ArrayUtils.remove(array, value);
    }

    /**
     * A copy of array without every value found in toRemove, order kept.
     */
    public static int[] removeAll(int[] array, int[] toRemove) {
        int[] result = new int[0];
        if (array != null) {
            for (int value : array) {
                if (!ArrayUtils.contains(toRemove, value)) {
                    result = ArrayUtils.append(result, value);
                }
            }
        }
        return result;
    }
}
