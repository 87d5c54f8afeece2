/*
 * Wraps a JsonValueAdapter so the wrapped adapter never sees null: writing a null Java value emits
 * JSON null, and reading a JSON null consumes it and returns null.
 */
package app.analytics;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Writes and reads JSON null itself and hands every other value to the wrapped adapter.
 */
final class NullSafeAdapter<T> extends JsonValueAdapter<T> {
    private final JsonValueAdapter<T> delegate;

    NullSafeAdapter( JsonValueAdapter<T> delegate ) {
        this.delegate = delegate;
    }

    @Override
    public void write( JsonWriter out, T value ) throws IOException {
        if( value == null ) {
            out.nullValue();
            return;
        }
        delegate.write( out, value );
    }

    @Override
    public T read( JsonReader in ) throws IOException {
        // Peeking does not consume the token, so for any other token the delegate still starts at
        // the value.
        if( in.peek() == JsonToken.NULL ) {
            in.nextNull();
            return null;
        }
        return delegate.read( in );
    }
}
