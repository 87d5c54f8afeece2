/*
 * Calls onLoading on the given ZYWebView when run.
 */
package app.analytics;

import org.go3k.utilities.ZYWebView;

public class LoadingRunnable implements Runnable {
    final ZYWebView view;

    public LoadingRunnable(final ZYWebView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        this.view.onLoading();
    }
}
