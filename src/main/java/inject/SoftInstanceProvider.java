/*
 * Supplies one instance per class, built with its no-argument constructor and held by a soft
 * reference, so the garbage collector may drop unused instances.
 */
package inject;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SoftInstanceProvider implements InstanceProvider {

  private final ConcurrentMap<Class<?>, SoftReference<Object>> instances;

  public SoftInstanceProvider() {
    instances = new ConcurrentHashMap<>();
  }

  public Object get(Class<?> type) {
    SoftReference<Object> instance = instances.get(type);
    if (instance != null) {
      Object previousInstance = instance.get();
      if (previousInstance != null) {
        return previousInstance;
      }
    }

    try {
      Object newInstance = type.newInstance();
      // putIfAbsent keeps any entry already there, such as one set by a racing thread or one whose
      // reference was cleared, so the instance returned may not be the one cached.
      instances.putIfAbsent(type, new SoftReference<>(newInstance));
      return newInstance;
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
