/*
 * WebViewClient that keeps ZYWebView's title and back-button state in step with page loads,
 * reaching the view through the WebViewInitTask that installed it. When a page finishes, it shows
 * the WebView that the task left GONE and queues ReadyNotifier through runOnGLThread; when an HTTP
 * error arrives, it queues ErrorNotifier instead.
 */
package app.analytics;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.go3k.utilities.ZYWebView;

class PageEventClient extends WebViewClient {
    final WebViewInitTask task;

    PageEventClient(final WebViewInitTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url,
                              android.graphics.Bitmap favicon) {
        // Refreshes title and back state at load start, then again in onPageFinished once the
        // title is known.
        this.task.view.setTitleText(view.getTitle());
        this.task.view.setCanGoBack(view.canGoBack());
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        this.task.view.setTitleText(view.getTitle());
        this.task.view.setCanGoBack(view.canGoBack());
        // The WebView stays GONE from WebViewInitTask until a page finishes, so a half-loaded page
        // is never shown.
        this.task.view.webView.setVisibility(View.VISIBLE);
        ZYWebView.activity
                .runOnGLThread(new ReadyNotifier(this));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(android.webkit.WebView view,
                                    WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        // Shows a fixed failure title in place of the page title, and hands the response to
        // ErrorNotifier so its status code reaches onError.
        this.task.view.setTitleText("Gagal dimuat.");
        this.task.view.setCanGoBack(view.canGoBack());
        ZYWebView.activity
                .runOnGLThread(new ErrorNotifier(this, errorResponse));
    }
}
