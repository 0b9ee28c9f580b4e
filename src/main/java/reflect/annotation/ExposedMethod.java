/*
 * Holds one reflected method together with the JSON property name and the conflict rule that
 * decide how its result is written. ExposedMethodScanner creates these and ExposedMethodWriter
 * reads them; all three fields are final and are set only in the constructor.
 */
package reflect.annotation;

import java.lang.reflect.Method;

public final class ExposedMethod {
    private final Method method;
    private final String name;
    private final io.gsonfire.annotations.ExposeMethodResult.ConflictResolutionStrategy conflictResolution;

    public ExposedMethod(Method method, String name, io.gsonfire.annotations.ExposeMethodResult.ConflictResolutionStrategy conflictResolution) {
        this.method = method;
        this.name = name;
        this.conflictResolution = conflictResolution;
    }

    public io.gsonfire.annotations.ExposeMethodResult.ConflictResolutionStrategy getConflictResolution() {
        return conflictResolution;
    }

    public Method getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }
}
