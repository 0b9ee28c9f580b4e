/*
 * Finds and caches, per class and annotation type, the members that carry that annotation,
 * including those inherited from the superclass and interfaces. Subclasses choose which members to
 * scan through getMembers and what to store for each through toValue. getAnnotatedMembers runs the
 * scan and keeps the result in a two-level concurrent map keyed first by class and then by
 * annotation type.
 */
package inject;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AnnotatedMemberCache<T extends AccessibleObject> {

  /**
   * Class to annotation type to collected values; each inner map is created only when a class is
   * first stored, through putIfAbsent.
   */
  private final ConcurrentMap<Class<?>, Map<Class<? extends Annotation>, Collection<Object>>> cache =
      new ConcurrentHashMap<>();

  private Collection<Object> getCachedMembers(
      Class<?> clazz, Class<? extends Annotation> annotationClass) {

    Map<Class<? extends Annotation>, Collection<Object>> classAnnotationMap = cache.get(clazz);
    if (classAnnotationMap != null) {
      Collection<Object> annotationClassCollection = classAnnotationMap.get(annotationClass);
      if (annotationClassCollection != null) {
        return annotationClassCollection;
      }
    }
    return null;
  }

  public Collection<Object> getAnnotatedMembers(Class<?> clazz, Class<? extends Annotation> annotation) {

    // Ends the recursion: Object and interfaces have a null superclass, so those calls return an
    // empty list.
    if (clazz != null) {
      Collection<Object> annotationClassCollection = getCachedMembers(clazz, annotation);
      if (annotationClassCollection != null) {
        return annotationClassCollection;
      }

      if (getCachedMembers(clazz, annotation) == null) {
        Set<Object> inputClassFields = new LinkedHashSet<>();
        // Matching members are made accessible, so callers can read or invoke private ones without
        // further setup.
        for (T t : getMembers(clazz)) {
          if (t.isAnnotationPresent(annotation)) {
            t.setAccessible(true);
            inputClassFields.add(toValue(t));
          }
        }

        // also collect from the superclass and interfaces
        inputClassFields.addAll(getAnnotatedMembers(clazz.getSuperclass(), annotation));

        for (Class<?> i : clazz.getInterfaces()) {
          inputClassFields.addAll(getAnnotatedMembers(i, annotation));
        }

        Map<Class<? extends Annotation>, Collection<Object>> newClassAnnotationMap =
            new ConcurrentHashMap<>();
        // If another thread stored an inner map for this class first, the result goes into that
        // map, so neither thread's entries are lost.
        ConcurrentMap<Class<? extends Annotation>, Collection<Object>>
            previousClassAnnotationMap =
                (ConcurrentMap<Class<? extends Annotation>, Collection<Object>>)
                    cache.putIfAbsent(clazz, newClassAnnotationMap);

        if (previousClassAnnotationMap != null) {
          newClassAnnotationMap = previousClassAnnotationMap;
        }

        // Concurrent callers may each compute the same set; a later put simply replaces an equal
        // earlier one.
        newClassAnnotationMap.put(annotation, inputClassFields);
        return inputClassFields;
      }
    }
    return Collections.emptyList();
  }

  /**
   * Get the members we need to scan
   *
   * @param clazz used to get the declared members
   * @return the members for the type
   */
  protected abstract T[] getMembers(Class<?> clazz);

  protected abstract Object toValue(AccessibleObject input);
}
