package app.analytics;

import java.lang.reflect.Constructor;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Serves a type marked with {@link ClassAnnotation} through the TypeAdapter or TypeAdapterFactory
 * class the annotation names; the adapter is used as it is, with no null handling added.
 */
final class ClassAnnotationAdapterFactory implements TypeAdapterFactory {

  @SuppressWarnings("unchecked")
  @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    ClassAnnotation annotation = typeToken.getRawType().getAnnotation(ClassAnnotation.class);
    if (annotation == null) {
      return null;
    }
    Object adapter;
    try {
      Constructor<?> constructor = annotation.value().getDeclaredConstructor();
      constructor.setAccessible(true);
      adapter = constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new AnalyticsException(e);
    }
    if (adapter instanceof TypeAdapterFactory) {
      return ((TypeAdapterFactory) adapter).create(gson, typeToken);
    }
    if (adapter instanceof TypeAdapter) {
      return (TypeAdapter<T>) adapter;
    }
    throw new IllegalArgumentException("Not a TypeAdapter or TypeAdapterFactory: " + annotation.value().getName());
  }
}
