package app.analytics;

import java.io.IOException;

import com.google.gson.stream.JsonReader;

/**
 * Reader handed to {@link bavuong95truong} subclasses; each call goes to the wrapped JsonReader.
 */
final class k {
	private final JsonReader in;

	k(JsonReader in) {
		this.in = in;
	}

	/** The next token, without consuming it. */
	m tannb456817() throws IOException {
		return m.valueOf(in.peek().name());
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
