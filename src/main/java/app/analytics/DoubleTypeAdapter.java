/*
 * Gson adapter for Number values that reads each JSON number as a Double and writes numbers back
 * unchanged. JSON null maps to Java null in both directions. read only delegates to readDouble.
 */
package app.analytics;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

class DoubleTypeAdapter extends TypeAdapter<Number> {

  final JsonNumberCheck numberCheck;

  DoubleTypeAdapter(JsonNumberCheck numberCheck) {
    this.numberCheck = numberCheck;
  }

  @Override
  public Number read(JsonReader jsonReader) throws IOException {
    return readDouble(jsonReader);
  }

  public Double readDouble(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // Returns a boxed Double, so even a JSON integer such as 3 is read back as 3.0.
    return in.nextDouble();
  }

  @Override
  public void write(JsonWriter out, Number value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    // Each non-null value is checked before it is written; nulls are written without a check.
    JsonNumberCheck.checkValidFloatingPoint(value.doubleValue());
    out.value(value);
  }
}
