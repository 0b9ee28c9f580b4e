/*
 * Gson post-processor that adds the results of an object's ExposeMethodResult-annotated methods as
 * extra JSON properties after the object is serialized. ExposedMethodScanner supplies the methods
 * of the object's class, and the exclusion filter can drop each one. The conflict rule decides
 * whether an existing property with the same name is replaced. Deserialization is left untouched.
 */
package reflect.annotation;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ExposedMethodWriter implements io.gsonfire.PostProcessor {
    private final io.gsonfire.gson.FireExclusionStrategy filter;

    /**
     * One scanner is held in a static field and shared by all writer instances.
     */
    private static ExposedMethodScanner scanner = new ExposedMethodScanner();

    public ExposedMethodWriter(io.gsonfire.gson.FireExclusionStrategy filter) {
        this.filter = filter;
    }

    @Override
    public void postSerialize(JsonElement ctx, Object values, Gson serializer) {
        // Only JSON objects can take new properties, so arrays, primitives and JSON nulls pass
        // through unchanged.
        if (!ctx.isJsonObject()) {
            return;
        }
        JsonObject json = ctx.getAsJsonObject();
        Class clazz = values.getClass();

        for (ExposedMethod exposedMethod : (Collection<ExposedMethod>) scanner.getAnnotatedMembers(clazz, io.gsonfire.annotations.ExposeMethodResult.class)) {
            if (!filter.shouldSkipMethod(new io.gsonfire.postprocessors.methodinvoker.MappedMethod(exposedMethod.getMethod(), exposedMethod.getName(), exposedMethod.getConflictResolution()))) {
                try {
                    // OVERWRITE always writes, while SKIP writes only when the property is absent.
                    // For example, with SKIP and an existing "total" key, the method is not even
                    // invoked.
                    if (exposedMethod.getConflictResolution() == io.gsonfire.annotations.ExposeMethodResult.ConflictResolutionStrategy.OVERWRITE ||
                            (exposedMethod.getConflictResolution() == io.gsonfire.annotations.ExposeMethodResult.ConflictResolutionStrategy.SKIP && !json.has(exposedMethod.getName()))) {
                        Object methodResult = exposedMethod.getMethod().invoke(values);

                        json.add(exposedMethod.getName(), serializer.toJsonTree(methodResult));
                    }
                } catch (IllegalAccessException e) {
                    // A reflection failure is printed and that method is skipped; the remaining
                    // methods are still processed.
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void postDeserialize(Object object, JsonElement ctx, Gson serializer) {
    }
}
