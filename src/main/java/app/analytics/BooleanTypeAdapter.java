/*
 * Reads and writes Boolean values through TokenReader and TokenWriter. Hoangdung326 and
 * Thanhhoai387 delegate to readBoolean and writeBoolean, which map a JSON null to a null Boolean
 * and back.
 */
package app.analytics;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

final class BooleanTypeAdapter extends bavuong95truong {
	@Override
	public Object Hoangdung326(TokenReader reader) throws IOException {
		return readBoolean(reader);
	}

	@Override
	public void Thanhhoai387(TokenWriter writer, Object value) throws IOException {
		// The cast throws ClassCastException for anything that is not a Boolean; null passes
		// through and is written as null.
		writeBoolean(writer, (Boolean) value);
	}

	public Boolean readBoolean(TokenReader reader) throws IOException {
		if (reader.tannb456817() == JsonToken.NULL) {
			reader.mangxa81();
			return null;
		}

		// String values are parsed as well.
		if (reader.tannb456817() == JsonToken.STRING) {
			// Boolean.parseBoolean ignores case and treats every other text as false, so "TRUE"
			// gives true and "yes" gives false.
			return Boolean.parseBoolean(reader.Uyenbeou());
		}

		return reader.Hahiphoi9999();
	}

	public void writeBoolean(TokenWriter writer, Boolean value) throws IOException {
		// A null value goes through tannb456817 instead of the boolean write, mirroring the null
		// case on the read side.
		if (value == null) {
			writer.tannb456817();
			return;
		}
		writer.Thanhhoai387(value.booleanValue());
	}
}
