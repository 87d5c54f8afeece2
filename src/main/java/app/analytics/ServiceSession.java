package app.analytics;

/**
 * The session a ServiceBridge reports to through its Callback.
 */
final class ServiceSession {
    interface Callback {
    }
}
