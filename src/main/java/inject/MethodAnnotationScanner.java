package inject;

import java.lang.reflect.Method;

/**
 * A {@link AnnotatedMemberCache} implementation that uses annotated methods.
 *
 * @see FieldAnnotationScanner
 */
public abstract class MethodAnnotationScanner extends AnnotatedMemberCache<Method> {

  @Override
  protected Method[] getMembers(Class<?> classWithAnnotation) {
    // Declared methods only; inherited ones are reached by the cache's superclass and interface
    // walk.
    return classWithAnnotation.getDeclaredMethods();
  }
}
