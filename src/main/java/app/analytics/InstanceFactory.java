package app.analytics;

import java.lang.reflect.Type;

/**
 * A class which can create instances of type T.
 */
public interface InstanceFactory<T> {
  /**
   * Takes a Type rather than a Class, so callers can request parameterized types.
   */
  T create(Type type);
}
