/*
 * Gson adapter that reads through a delegate but, when writing, may switch to the adapter for the
 * value's runtime class.
 */
package app.analytics;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

final class TypeAdapterWrapper<T> extends TypeAdapter<T>
{
  private final Gson gson;
  private final TypeAdapter<T> delegate;
  private final Type declaredType;

  TypeAdapterWrapper(Gson gson, TypeAdapter<T> delegate, Type declaredType)
  {
    this.gson = gson;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  @Override
  public T read(JsonReader in)
    throws IOException
  {
    return this.delegate.read(in);
  }

  @Override
  public void write(JsonWriter out, T value)
    throws IOException
  {
    TypeAdapter chosen = this.delegate;
    Type runtimeType = getRuntimeType(this.declaredType, value);
    // Example: with declared type Animal and a Dog value, Dog's adapter is used unless it is
    // reflective and the delegate is not. In that case a custom adapter for Animal is kept.
    if (runtimeType != this.declaredType)
    {
      TypeAdapter runtimeTypeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
      if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter))
        chosen = runtimeTypeAdapter;
      else if (!(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter))
        chosen = this.delegate;
      else
        chosen = runtimeTypeAdapter;
    }
    chosen.write(out, value);
  }

  private Type getRuntimeType(Type type, Object value)
  {
    // Any Class counts here, Object included, so a non-null value with a class-declared type
    // always resolves to value.getClass(). A null value, or another kind of Type, keeps the
    // declared type.
    return (value != null) && ((type == Object.class) || ((type instanceof TypeVariable)) || ((type instanceof Class))) ? value.getClass() : type;
  }
}
