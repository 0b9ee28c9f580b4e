/*
 * Invokes a method by reflection, with arguments chosen by parameter type. The constructor checks
 * each parameter type against an allowed set and records the types in order; invoke then asks an
 * ArgumentResolver for one instance of each recorded type.
 */
package inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An injector for a method; it invokes the method using arguments determined during this
 * injectors' constructor.
 */
public class MethodInjector {

  private final Method method;
  private final List<Class<?>> arguments;

  /**
   * Throws IllegalArgumentException on the first parameter type not in allowedClasses, so invoke
   * never meets an unsupported type.
   */
  public MethodInjector(Method method, Set<Class<?>> allowedClasses) {
    this.method = method;
    this.arguments = new ArrayList<>(allowedClasses.size());

    for (Class<?> paramClass : method.getParameterTypes()) {
      if (allowedClasses.contains(paramClass)) {
        arguments.add(paramClass);
      } else {
        throw new IllegalArgumentException("Cannot auto inject type: " + paramClass);
      }
    }
  }

  public void invoke(Object on, ArgumentResolver argumentResolver)
      throws IllegalAccessException, InvocationTargetException {

    int numberOfArguments = method.getParameterTypes().length;

    Object[] argumentsInstance = new Object[numberOfArguments];
    // Arguments are resolved again on every call, in parameter order, so the resolver decides
    // whether instances are shared.
    for (int i = 0; i < numberOfArguments; i++) {
      Class<?> argumentClass = arguments.get(i);
      argumentsInstance[i] = argumentResolver.resolve(argumentClass);
    }

    method.invoke(on, argumentsInstance);
  }

  public interface ArgumentResolver {

    Object resolve(Class<?> instanceClass);
  }
}
