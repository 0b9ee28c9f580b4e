package app.json.dates;

import androidx.core.util.Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * <p>Represents a field on a class and gives access to its annotations.</p>
 */
public final class FieldAttributes {
    private final Field field;

    /**
     * @param f the actual field being represented
     */
    public FieldAttributes(Field f) {
        // A null field is rejected here, so annotation lookups never run against a null field.
        Preconditions.checkNotNull(f);
        this.field = f;
    }

    /**
     * @return the annotation of the given type on this field, or {@code null} if there is none
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotation) {
        // Returns null when the annotation is absent, so callers must check the result.
        return field.getAnnotation(annotation);
    }
}
