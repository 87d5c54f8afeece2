package app.analytics;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;

/**
 * A class which can create instances of type T.
 */
public interface InstanceFactory<T> extends InstanceCreator<T> {
  /**
   * Takes a Type rather than a Class, so callers can request parameterized types.
   */
  T create(Type type);

  /** Gson asks through this name. */
  @Override
  default T createInstance(Type type) {
    return create(type);
  }
}
