/*
 * Moves the ZYWebView's web view back one page, doing nothing once DestroyWebViewRunnable has
 * cleared it.
 */
package app.analytics;

import org.go3k.utilities.ZYWebView;

public class GoBackRunnable implements Runnable {
    final ZYWebView view;

    public GoBackRunnable(final ZYWebView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view.webView == null) return;
        this.view.webView.goBack();
    }
}
