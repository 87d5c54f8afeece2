package app.analytics;

/**
 * Wraps either a message or a cause, and adds nothing else.
 */
public final class AnalyticsException extends BaseException {
    public AnalyticsException(String s) {
        super(s);
    }

    public AnalyticsException(Throwable t) {
        super(t);
    }
}
