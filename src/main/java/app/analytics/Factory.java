package app.analytics;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;

/**
 * Makes a new instance on each call; Gson asks for one through createInstance.
 */
interface Factory extends InstanceCreator<Object> {
  Object create();

  @Override
  default Object createInstance(Type type) {
    return create();
  }
}
