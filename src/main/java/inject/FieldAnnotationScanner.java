/*
 * Scans only the fields a class declares itself, and caches each matching Field as is through the
 * overridable toField.
 */
package inject;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

/** Scans for fields annotated */
public class FieldAnnotationScanner extends AnnotatedMemberCache<Field> {

  @Override
  protected Object toValue(AccessibleObject object) {
    return toField((Field) object);
  }

  protected Field toField(Field field) {
    return field;
  }

  @Override
  protected Field[] getMembers(Class<?> clazz) {
    return clazz.getDeclaredFields();
  }
}
