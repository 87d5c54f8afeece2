package app.analytics;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Serves baseType and its subtypes through one delegate; each requested type gets an
 * ExpectedTypeAdapter, so a value read must be of the type asked for.
 */
final class TypeCheckingAdapterFactory implements TypeAdapterFactory {

	final Class baseType;
	final TypeAdapter delegate;

	TypeCheckingAdapterFactory(Class baseType, TypeAdapter delegate) {
		this.baseType = baseType;
		this.delegate = delegate;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		Class<? super T> requested = typeToken.getRawType();
		if (!baseType.isAssignableFrom(requested)) {
			return null;
		}
		final ExpectedTypeAdapter adapter = new ExpectedTypeAdapter(this, requested);
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				adapter.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				return (T) adapter.read(in);
			}
		};
	}
}
