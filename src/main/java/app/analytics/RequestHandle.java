package app.analytics;

/**
 * What ServiceBridge.request returns for one request.
 */
interface RequestHandle {
}
