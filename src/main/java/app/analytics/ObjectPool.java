package app.analytics;

/**
 * The owner a Factory is made for; TreeSetFactory only keeps it.
 */
final class ObjectPool {
}
