package app.analytics;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * A Gson TypeAdapter whose subclasses read through {@link k} and write through {@link n}.
 */
abstract class bavuong95truong extends TypeAdapter<Object> {
	public abstract Object Hoangdung326(k reader) throws IOException;

	public abstract void Thanhhoai387(n writer, Object value) throws IOException;

	@Override
	public final Object read(JsonReader in) throws IOException {
		return Hoangdung326(new k(in));
	}

	@Override
	public final void write(JsonWriter out, Object value) throws IOException {
		Thanhhoai387(new n(out), value);
	}
}
