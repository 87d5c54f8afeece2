package app.analytics;

/**
 * The JSON token kinds {@link k} reports; one for each of Gson's JsonToken.
 */
enum m {
	BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
