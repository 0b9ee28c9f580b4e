package app.json.dates;

/**
 * A strategy definition that determines if a specific field or class should be excluded
 */
public interface ExclusionStrategy {

    /**
     * Returns {@code true} if this field should be excluded from serialization or deserialization
     * of its parent class.
     *
     * @param f field attributes
     * @return {@code true} if the given field should be excluded; otherwise, {@code false}
     */
    public boolean shouldSkipField(FieldAttributes f);

    /**
     * Returns {@code true} if this class should be excluded from serialization and deserialization
     * @param clazz the class being considered for serialization/deserialization
     * @return true if the class should be ignored; otherwise false
     */
    public boolean shouldSkipClass(Class<?> clazz);
}
