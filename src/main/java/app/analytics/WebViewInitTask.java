/*
 * Builds or reuses the ZYWebView's container and WebView on the activity, then sizes, configures
 * and hides the web view until a page loads. The PageEventClient it installs holds this task,
 * which is how later page callbacks reach the ZYWebView.
 */
package app.analytics;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import org.go3k.utilities.ZYWebView;

public class WebViewInitTask implements Runnable {
    final ZYWebView view;
    private final int leftMargin;
    private final int topMargin;
    private final int width;
    private final int height;

    public WebViewInitTask(ZYWebView view, int leftMargin, int topMargin,
                           int width, int height) {
        this.view = view;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        this.view.setTitleText("Tunggu sebentar...");
        // The container is created and added to the activity only once; later runs reuse it and
        // only update the web view's layout and settings.
        if (this.view.container == null) {
            this.view.container =
                    new LinearLayout(ZYWebView.activity);
            ZYWebView.activity.addContentView(this.view.container,
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
        }
        if (this.view.webView == null) {
            this.view.webView =
                    new WebView(ZYWebView.activity);
            this.view.container.addView(this.view.webView);
        }
        // The cast holds because the web view is added to the LinearLayout container, which gives
        // it LinearLayout parameters.
        LayoutParams params =
                (LayoutParams) this.view.webView.getLayoutParams();
        params.leftMargin = this.leftMargin;
        params.topMargin = this.topMargin;
        params.width = this.width;
        params.height = this.height;
        this.view.webView.setLayoutParams(params);
        this.view.webView.getSettings().setJavaScriptEnabled(true);
        this.view.webView.setBackgroundColor(Color.TRANSPARENT);
        // The view stays hidden until PageEventClient.onPageFinished makes it visible.
        this.view.webView.setVisibility(View.GONE);
        this.view.webView.getSettings()
                .setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.view.webView.getSettings().setAppCacheEnabled(false);
        this.view.webView.setWebViewClient(new PageEventClient(this));
        // The ZYWebView itself receives key events from the web view.
        this.view.webView.setOnKeyListener(this.view);
    }
}
