/*
 * Calls onReady on the ZYWebView behind the client's task; PageEventClient queues it after a page
 * finishes.
 */
package app.analytics;

class ReadyNotifier implements Runnable {
    final PageEventClient client;

    ReadyNotifier(final PageEventClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        this.client.task.view.onReady();
    }
}
