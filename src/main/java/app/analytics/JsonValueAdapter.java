package app.analytics;

import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class JsonValueAdapter<T> {
    /**
     * Writes {@code t} with the given {@code jsonWriter}.
     *
     * @throws IOException if writing fails.
     */
    public abstract void write( JsonWriter jsonWriter, T t ) throws IOException;

    /**
     * Converts {@code value} to a {@link JsonElement} tree; an {@link IOException}
     * is rethrown as {@link JsonIOException}.
     */
    public final JsonElement toJson( T value ) {
        try {
            // A fresh tree writer per call, so toJson keeps no state between values.
            JsonTreeWriter writer = new JsonTreeWriter();
            write( writer, value );
            return writer.get();
        } catch( IOException e ) {
            throw new JsonIOException( e );
        }
    }

    /**
     * Reads one value from {@code in}.
     *
     * @throws IOException if {@code in} has an I/O error.
     */
    public abstract T read(JsonReader in) throws IOException;

    /**
     * Returns an adapter that wraps this one.
     */
    public final JsonValueAdapter<T> nullSafe() {
        // Each call makes a new wrapper, so calling nullSafe on its result wraps a second time.
        return new NullSafeAdapter( this );
    }

}
