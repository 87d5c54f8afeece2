// Stand-in for the cocos2d-x game web view (org.go3k.utilities.ZYWebView): posts the app.analytics web-view runnables and keeps what they report to the game.
package org.go3k.utilities;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.analytics.DestroyWebViewRunnable;
import app.analytics.GoBackRunnable;
import app.analytics.LoadingRunnable;
import app.analytics.UrlLoadRunnable;
import app.analytics.WebViewInitTask;

public class ZYWebView implements View.OnKeyListener {
    public static Cocos2dxActivity activity;
    public LinearLayout container;
    public WebView webView;

    public String titleText;
    public boolean canGoBack;
    public boolean loading;
    public boolean ready;
    public int errorCode;

    public void init(int leftMargin, int topMargin, int width, int height) {
        activity.runOnUiThread(new WebViewInitTask(this, leftMargin, topMargin, width, height));
    }

    public void loadUrl(String url) {
        // In this stub runOnGLThread hands the loading runnable to the UI thread, unlike
        // cocos2d-x, whose activity queues it on the GL render thread.
        activity.runOnGLThread(new LoadingRunnable(this));
        activity.runOnUiThread(new UrlLoadRunnable(this, url));
    }

    public void goBack() {
        activity.runOnUiThread(new GoBackRunnable(this));
    }

    public void destroy() {
        activity.runOnUiThread(new DestroyWebViewRunnable(this));
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void onLoading() {
        loading = true;
        ready = false;
    }

    public void onReady() {
        loading = false;
        ready = true;
    }

    public void onError(int statusCode) {
        loading = false;
        errorCode = statusCode;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && canGoBack) {
            goBack();
            return true;
        }
        return false;
    }
}
