/*
 * Sets a waiting title on the ZYWebView and starts loading the given URL in its web view.
 */
package app.analytics;

import org.go3k.utilities.ZYWebView;

public class UrlLoadRunnable implements Runnable {
    final ZYWebView view;
    private final String url;

    public UrlLoadRunnable(final ZYWebView view, final String url) {
        super();
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        this.view.setTitleText("Tunggu sebentar...");
        // Needs a web view already built by WebViewInitTask; after DestroyWebViewRunnable clears
        // it, this call throws NullPointerException.
        this.view.webView.loadUrl(this.url);
    }
}
