package app.analytics;

import java.io.IOException;

import com.google.gson.stream.JsonWriter;

/**
 * Writer handed to {@link bavuong95truong} subclasses; each call goes to the wrapped JsonWriter.
 */
final class TokenWriter {
	private final JsonWriter out;

	TokenWriter(JsonWriter out) {
		this.out = out;
	}

	/** Writes a JSON null. */
	void tannb456817() throws IOException {
		out.nullValue();
	}

	void Thanhhoai387(boolean value) throws IOException {
		out.value(value);
	}
}
