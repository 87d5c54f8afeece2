/*
 * Subclass of Gson's JsonParseException, so handlers for that type also catch it; both
 * constructors only pass a message or cause to it.
 */
package app.analytics;

import com.google.gson.JsonParseException;

public final class AnalyticsException extends JsonParseException {
    public AnalyticsException(String s) {
        super(s);
    }

    public AnalyticsException(Throwable t) {
        super(t);
    }
}
