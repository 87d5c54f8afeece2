/*
 * Lets Gson use one adapter for a type given in both its primitive and boxed forms. It matches the
 * raw type of each requested token against the two classes.
 */
package app.analytics;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Factory that hands out one adapter for either of two given types.
 */
final class SingleTypeAdapterFactory implements TypeAdapterFactory {

  final Class primitiveType;
  final Class boxedType;
  final TypeAdapter adapter;

  SingleTypeAdapterFactory(Class primitive, Class boxed, TypeAdapter adapter) {
    this.primitiveType = primitive;
    this.boxedType = boxed;
    this.adapter = adapter;
  }

  @SuppressWarnings("unchecked")
  @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    Class<? super T> type = typeToken.getRawType();
    // Classes are compared by identity, so subclasses do not match. Returning null tells Gson this
    // factory does not handle the type.
    return type == primitiveType || type == boxedType ? adapter : null;
  }

  @Override public String toString() {
    return "Factory[type=" + boxedType.getName() + "+" + primitiveType.getName()
        + ",adapter=" + adapter + "]";
  }
}
