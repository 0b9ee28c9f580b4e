package reflect.annotation;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

final class ExposedMethodScanner extends io.gsonfire.util.reflection.AnnotationInspector {

    @Override
    protected Object map(AccessibleObject ao) {
        return createExposedMethod((Method) ao);
    }

    @Override
    protected Method[] getDeclaredMembers(Class clazz) {
        // getDeclaredMethods returns methods declared on the given class itself, private ones
        // included, but not inherited ones.
        return clazz.getDeclaredMethods();
    }

    /**
     * Parameters are rejected because the writer invokes each method with no arguments; the name
     * and conflict rule come from the ExposeMethodResult annotation.
     */
    protected ExposedMethod createExposedMethod(Method method) {
        if (method.getParameterTypes().length > 0) {
            throw new IllegalArgumentException("The methods annotated with ExposeMethodResult should have no arguments");
        }

        io.gsonfire.annotations.ExposeMethodResult exposeMethodResultAnn = method.getAnnotation(io.gsonfire.annotations.ExposeMethodResult.class);
        return new ExposedMethod(method, exposeMethodResultAnn.value(), exposeMethodResultAnn.conflictResolution());
    }
}
