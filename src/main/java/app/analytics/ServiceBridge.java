/*
 * Registers a session callback and issues requests by path, returning handles.
 */
package app.analytics;

interface ServiceBridge {
    void setCallback(ServiceSession.Callback callback);
    RequestHandle request(String path);
}
