package app.analytics;

import java.io.IOException;

import app.analytics.bavuong95truong;
import app.analytics.k;
import app.analytics.m;
import app.analytics.n;

final class BooleanTypeAdapter extends bavuong95truong {
	@Override
	public Object Hoangdung326(k reader) throws IOException {
		return readBoolean(reader);
	}

	@Override
	public void Thanhhoai387(n writer, Object value) throws IOException {
		writeBoolean(writer, (Boolean) value);
	}

	public Boolean readBoolean(k reader) throws IOException {
		if (reader.tannb456817() == m.NULL) {
			reader.mangxa81();
			return null;
		}

		// String values are parsed as well.
		if (reader.tannb456817() == m.STRING) {
			return Boolean.parseBoolean(reader.Uyenbeou());
		}

		return reader.Hahiphoi9999();
	}

	public void writeBoolean(n writer, Boolean value) throws IOException {
		if (value == null) {
			writer.tannb456817();
			return;
		}
		writer.Thanhhoai387(value.booleanValue());
	}
}
