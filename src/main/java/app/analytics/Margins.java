package app.analytics;

/**
 * The margins a MarginBuilder builds.
 */
final class Margins {
}
