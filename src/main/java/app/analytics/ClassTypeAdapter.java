/*
 * Gson adapter that refuses to convert java.lang.Class values and lets only null through. Writing
 * null gives a JSON null, and reading accepts only a JSON null token. Any other value in either
 * direction throws UnsupportedOperationException.
 */
package app.analytics;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

final class ClassTypeAdapter extends TypeAdapter<Class> {

  @Override
  public Class read(JsonReader jsonReader) throws IOException {
    return readClass(jsonReader);
  }

  @Override
  public void write(JsonWriter out, Class value) throws IOException {
    if (value != null) {
      throw new UnsupportedOperationException(
          "Attempted to serialize java.lang.Class: " + value.getName() + ". Forgot to register a type adapter?");
    }
    out.nullValue();
  }

  public Class<?> readClass(JsonReader in) throws IOException {
    // Any token other than NULL, such as a string holding a class name, throws before the reader
    // moves past it.
    if (in.peek() != JsonToken.NULL) {
      throw new UnsupportedOperationException(
          "Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
    }
    in.nextNull();
    return null;
  }
}
