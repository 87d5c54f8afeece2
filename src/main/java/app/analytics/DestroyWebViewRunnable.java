/*
 * Removes the ZYWebView's web view from its container, destroys it, clears the reference and
 * resets the title and back state.
 */
package app.analytics;

import org.go3k.utilities.ZYWebView;

public class DestroyWebViewRunnable implements Runnable {
    final ZYWebView view;

    public DestroyWebViewRunnable(final ZYWebView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        this.view.container.removeView(this.view.webView);
        this.view.webView.destroy();
        // With the field null, GoBackRunnable returns early and WebViewInitTask builds a new
        // WebView on its next run.
        this.view.webView = null;
        this.view.setTitleText("Exit...");
        this.view.setCanGoBack(false);
    }
}
