package reflect.annotation;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

final class ExposedMethodScanner extends i8.b_2 {

    @Override
    protected Object d(AccessibleObject ao) {
        return createExposedMethod((Method) ao);
    }

    @Override
    protected Method[] b(Class clazz) {
        // getDeclaredMethods returns methods declared on the given class itself, private ones
        // included, but not inherited ones.
        return clazz.getDeclaredMethods();
    }

    /**
     * Parameters are rejected because the writer invokes each method with no arguments; the name
     * and conflict rule come from the e8.b_2 annotation.
     */
    protected ExposedMethod createExposedMethod(Method method) {
        if (method.getParameterTypes().length > 0) {
            throw new IllegalArgumentException("The methods annotated with ExposeMethodResult should have no arguments");
        }

        e8.b_2 exposeMethodResultAnn = method.getAnnotation(e8.b_2.class);
        return new ExposedMethod(method, exposeMethodResultAnn.value(), exposeMethodResultAnn.conflictResolution());
    }
}
