/*
 * Wraps the factory's delegate adapter. Writes go straight through, while reads check the class of
 * the decoded value and reject a mismatch.
 */
package app.analytics;

import java.io.IOException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

class ExpectedTypeAdapter extends JsonValueAdapter<Object> {

	final Class expectedType;
	final TypeCheckingAdapterFactory owner;
 
	ExpectedTypeAdapter(final TypeCheckingAdapterFactory factory, final Class expectedType) {
		super();
		owner = factory;

		this.expectedType = expectedType;
	}

	@Override
	public void write(final JsonWriter out, final Object value)
			throws IOException {
		owner.delegate.write(out, value);
	}

	@Override
	public Object read(final JsonReader in) throws IOException {
		final Object value = owner.delegate.read(in);
		// A null value passes without a check. For example, expecting Integer and reading a String
		// throws JsonParseException, and the message names both classes.
		if (value != null && !expectedType.isInstance(value)) {
			throw new JsonParseException("Expected a " + expectedType.getName()
					+ " but was " + value.getClass().getName());
		}
		return value;
	}
}
