package app.analytics;

/**
 * What a RequestHandler answers with; it carries no members of its own.
 */
public class ResponseData {
}
