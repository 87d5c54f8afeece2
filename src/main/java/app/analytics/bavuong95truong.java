/*
 * Adapts Gson's read and write to the abstract Hoangdung326 and Thanhhoai387, wrapping the
 * JsonReader or JsonWriter in a new TokenReader or TokenWriter on each call; read and write are
 * final, so subclasses implement only those two.
 */
package app.analytics;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * A Gson TypeAdapter whose subclasses read through {@link TokenReader} and write through {@link TokenWriter}.
 */
abstract class bavuong95truong extends TypeAdapter<Object> {
	public abstract Object Hoangdung326(TokenReader reader) throws IOException;

	public abstract void Thanhhoai387(TokenWriter writer, Object value) throws IOException;

	@Override
	public final Object read(JsonReader in) throws IOException {
		return Hoangdung326(new TokenReader(in));
	}

	@Override
	public final void write(JsonWriter out, Object value) throws IOException {
		Thanhhoai387(new TokenWriter(out), value);
	}
}
