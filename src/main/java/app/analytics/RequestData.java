package app.analytics;

/**
 * Passed to and returned by a RequestHandler; it carries no members of its own.
 */
public class RequestData {
}
