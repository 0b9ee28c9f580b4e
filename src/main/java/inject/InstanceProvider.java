package inject;

/**
 * Get an instance of a certain type
 *
 */
public interface InstanceProvider {

  /**
   * Returns an instance of type; implementations decide whether instances are reused.
   */
  Object get(Class<?> type);
}
