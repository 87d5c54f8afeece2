package app.analytics;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

/**
 * Reader handed to {@link bavuong95truong} subclasses; each call goes to the wrapped JsonReader.
 */
final class TokenReader {
	private final JsonReader in;

	TokenReader(JsonReader in) {
		this.in = in;
	}

	/** The next token, without consuming it. */
	JsonToken tannb456817() throws IOException {
		return in.peek();
	}

	void mangxa81() throws IOException {
		in.nextNull();
	}

	String Uyenbeou() throws IOException {
		return in.nextString();
	}

	boolean Hahiphoi9999() throws IOException {
		return in.nextBoolean();
	}
}
