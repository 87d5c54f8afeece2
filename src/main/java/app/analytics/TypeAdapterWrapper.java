package app.analytics;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * On write, prefers the adapter for the value's runtime class when the declared type is Object, a
 * type variable or a plain class.
 */
final class TypeAdapterWrapper<T> extends ValueAdapter<T>
{
  private final JsonMapper gson;
  private final ValueAdapter<T> delegate;
  private final Type declaredType;

  TypeAdapterWrapper(JsonMapper gson, ValueAdapter<T> delegate, Type declaredType)
  {
    this.gson = gson;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  @Override
  public T read(JsonInput in)
    throws IOException
  {
    return this.delegate.read(in);
  }

  @Override
  public void write(JsonOutput out, T value)
    throws IOException
  {
    // A runtime adapter that is a generic wrapper loses to a delegate that is not one. Otherwise
    // the runtime adapter wins.
    ValueAdapter chosen = this.delegate;
    Type runtimeType = getRuntimeType(this.declaredType, value);
    if (runtimeType != this.declaredType)
    {
      ValueAdapter runtimeTypeAdapter = this.gson.getAdapter(TypeKey.get(runtimeType));
      if (!(runtimeTypeAdapter instanceof TypeAdapterWrappers.Wrapper))
        chosen = runtimeTypeAdapter;
      else if (!(this.delegate instanceof TypeAdapterWrappers.Wrapper))
        chosen = this.delegate;
      else
        chosen = runtimeTypeAdapter;
    }
    chosen.write(out, value);
  }

  private Type getRuntimeType(Type type, Object value)
  {
    // Null values and parameterized types keep the declared type.
    return (value != null) && ((type == Object.class) || ((type instanceof TypeVariable)) || ((type instanceof Class))) ? value.getClass() : type;
  }
}
