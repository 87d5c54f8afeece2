/*
 * Passes the HTTP status code of a failed response to the ZYWebView's onError; PageEventClient
 * queues it through runOnGLThread.
 */
package app.analytics;

import android.webkit.WebResourceResponse;

class ErrorNotifier implements Runnable {
    final PageEventClient client;
    private final WebResourceResponse response;

    ErrorNotifier(final PageEventClient client,
                  WebResourceResponse errorResponse) {
        super();
        this.client = client;
        this.response = errorResponse;
    }

    @Override
    public void run() {
        this.client.task.view.onError(this.response.getStatusCode());
    }
}
