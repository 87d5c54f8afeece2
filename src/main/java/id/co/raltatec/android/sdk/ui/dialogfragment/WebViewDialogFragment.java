/*
 * Shows a full-screen dialog holding a WebView that loads one URL by GET or POST. newInstance
 * packs the request into the fragment arguments, onCreate reads them back into fields,
 * onCreateView sets up the progress bar, link handling and settings and checks the URL, and
 * onResume starts the load once for each new view. When a top-up request reaches its thank-you
 * URL, the fragment sets the activity result, dismisses itself and skips the base dismiss
 * handling. onDestroy tears the WebView down and blanks a token cookie, and static helpers prune
 * old files from the app cache folder.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;

import java.io.File;
import java.util.Date;

import app.analytics.Logger;

/*
 * Full screen DialogFragment
 * used to display WebView UI.
 */
public class WebViewDialogFragment extends BaseDialogFragment {
    public static final String KTag = "WebViewDialogFragment";

    /**
     * Keys under which newInstance stores, and onCreate reads, each request parameter in the same
     * Bundle that also carries the base class layout key.
     */
    private static final String mRequestCodeKey = "id.co.raltatec.android.sdk.ui.dialogfragment.request_code";
    private static final String mHttpMethodKey = "id.co.raltatec.android.sdk.ui.dialogfragment.http_method";
    private static final String mUrlKey = "id.co.raltatec.android.sdk.ui.dialogfragment.url";
    private static final String mEnableCacheKey = "id.co.raltatec.android.sdk.ui.dialogfragment.enable_cache";
    private static final String mPostDataKey = "id.co.raltatec.android.sdk.ui.dialogfragment.post_data";
    /**
     * Resource ids are looked up by name through ViewUtil once, when the class is loaded.
     */
    private static final int mWebViewLayoutId = ViewUtil.getLayoutId("web_view");
    private static final int mWebViewResId = ViewUtil.getId("wvTopupOther");
    private static final int mPbProgressBarId = ViewUtil.getId("pbProgressBar");

    // control the enabled/disable cache property
    private boolean mEnableCache;
    private int mRequestCode;
    private String mUrl;
    private WebView mWebView;
    private byte[] mPostData;
    private ProgressBar mProgressBar;
    private WebSettings settings;
    /**
     * Substring of a redirect URL that marks the end of the top-up flow when the request code is
     * 11.
     */
    private final String mTopupWebViewEndRedirect = "thankyou";
    private boolean mValidUrl = false;
    /**
     * Starts true so the first resume loads the page; onResume clears it and onCreateView may set
     * it again.
     */
    private boolean mReload = true;
    // 1 = GET, 2 = POST
    private int mHttpMethod = 1;
    /**
     * Set just before dismiss() on the top-up thank-you redirect, so that onDismiss, which runs
     * from that dismiss, already sees it.
     */
    private boolean mFinish = false;

    /**
     * Create a new instance of WebViewDialogFragment, providing the request
     * parameters as arguments.
     */
    public static WebViewDialogFragment newInstance(int requestCode, int httpMethod, String url,
            boolean enableCache, byte[] postData) {
        WebViewDialogFragment f = new WebViewDialogFragment();

        Bundle args = new Bundle();
        // The layout id goes under the base class key so the base class inflates the web_view
        // layout into mView.
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mWebViewLayoutId);
        args.putInt(mRequestCodeKey, requestCode);
        args.putInt(mHttpMethodKey, httpMethod);
        args.putString(mUrlKey, url);
        args.putBoolean(mEnableCacheKey, enableCache);
        // postData may be null and is only used when httpMethod is 2.
        args.putByteArray(mPostDataKey, postData);
        f.setArguments(args);

        return f;
    }

    /**
     * When creating, retrieve this instance's request parameters from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive configuration changes because the instance is retained; onCreateView sets
        // mReload again for the new view, which has not loaded the page.
        setRetainInstance(true);

        Bundle args = getArguments();
        // With no arguments the fields keep their defaults: GET and a null URL, which onCreateView
        // then reports as invalid.
        if (args != null) {
            mRequestCode = getArguments().getInt(mRequestCodeKey);
            mHttpMethod = getArguments().getInt(mHttpMethodKey);
            mUrl = getArguments().getString(mUrlKey);
            mEnableCache = getArguments().getBoolean(mEnableCacheKey);
            mPostData = getArguments().getByteArray(mPostDataKey);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(KTag, "onCreateView");

        // The base call fills mView, which the lookups below search for the WebView and progress
        // bar.
        super.onCreateView(inflater, container, savedInstanceState);

        mWebView = (WebView) mView.findViewById(mWebViewResId);
        mProgressBar = ((ProgressBar) mView.findViewById(mPbProgressBarId));
        Drawable customdrawable = getResources().getDrawable(SdkUtils.pbWebViewProgressbarId);
        // Layout params height is in pixels, so the bar is a 5-pixel strip.
        mProgressBar.getLayoutParams().height = 5;
        mProgressBar.setProgressDrawable(customdrawable);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden again at 100, so a later load starting below 100 must make it
                // visible first; for example 30 shows it with progress 30, and 100 sets progress
                // then hides it.
                if (newProgress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE) {
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.logInfo(KTag, "redirecting to: " + url);
                    // Returning true consumes the link, so the WebView never tries to load a
                    // ymsgr: URL.
                    if (url.contains("ymsgr:")) {
                        return true;
                    }
                    // check mail link
                    if (url.contains("mailto:")) {
                        final String email = url.replace("mailto:", "");
                        if (!email.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("plain/text");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                                email
                            });
                            getActivity().startActivity(
                                    Intent.createChooser(intent, getString(SdkUtils.msgSendMail)));
                            return true;
                        }
                    }
                    // check Topup thank-you webview URL
                    if (mRequestCode == 11
                            && url.contains(mTopupWebViewEndRedirect)) {
                        // finish the topup web view; the status dialog below ends the activity,
                        // so the top-up result is handed on here
                        mFinish = true;
                        // The result is set before dismiss so the activity carries RESULT_OK when
                        // the status dialog ends it.
                        getActivity().setResult(android.app.Activity.RESULT_OK);
                        dismiss();
                        // show thank you dialog
                        SdkUtils.showStatusDialog(getActivity(),
                                getString(SdkUtils.msgTopupThankyou), true);
                        return true;
                    } else {
                        // Returning false lets the WebView load every other URL itself.
                        return false;
                    }
                }
            });

            settings = mWebView.getSettings();

            // append the SDK identifier to the user agent
            String userAgent = settings.getUserAgentString();
            // The suffix is appended to the default user agent, so every request from this WebView
            // carries it.
            settings.setUserAgentString(userAgent + " raltatec-sdk");

            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            // Cache use follows the enableCache argument: normal caching when true, never reading
            // the cache when false.
            settings.setCacheMode(mEnableCache ? WebSettings.LOAD_DEFAULT
                    : WebSettings.LOAD_NO_CACHE);

            // check that the URL is valid
            if (mUrl != null && mUrl.startsWith("http")) {
                Logger.logInfo(KTag, "Web mView URL is valid - " + mUrl);
                mValidUrl = true;
                // a new view, e.g. after a configuration change, has not loaded the page yet
                if (mUrl != null && !mUrl.equals(mWebView.getUrl())) {
                    mReload = true;
                }
            } else {
                Logger.logWarning(KTag, "Web mView URL is invalid - " + mUrl);
            }

            // With an invalid URL an error alert is shown and onResume never loads anything,
            // because it also requires mValidUrl.
            if (!mValidUrl) {
                String errorMsg = getString(SdkUtils.msgLaunchError);
                SdkUtils.displayAlertDialog(getActivity(), SdkUtils.AlertType.ERROR,
                        errorMsg, true);
            }
        }
        return mView;
    }

    // delete files in dir (recursively) last modified more than
    // numDaysToDelete days ago; returns the number of deleted files
    static int clearCacheFolder(final File dir, final int numDaysToDelete) {

        // Children are handled depth first so a subdirectory is emptied before its own delete is
        // tried, since only an empty directory can be deleted; with numDaysToDelete 7 the cutoff
        // is now minus 7 × 86,400,000 ms, and 0 removes anything modified before now. If listFiles
        // returns null, the loop throws inside the try, the failure is logged and the count so far
        // is returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {

                    // first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDaysToDelete);
                    }

                    // then delete the files and subdirectories in this dir
                    // only empty directories can be deleted, so subdirs have
                    // been done first
                    if (child.lastModified() < new Date().getTime() - numDaysToDelete
                            * DateUtils.DAY_IN_MILLIS) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logWarning(KTag,
                        String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }

        return deletedFiles;
    }

    public static void clearCache(Context context, final int numDaysToDelete) {
        // The pruning happens while the arguments of the second log call are being evaluated, so
        // it runs whatever the log level is.
        Logger.logDebug(KTag, String.format(
                "Starting cache prune, deleting files older than %d days", numDaysToDelete));

        Logger.logDebug(
                KTag,
                String.format("Cache pruning completed, %d files deleted",
                        clearCacheFolder(context.getCacheDir(), numDaysToDelete)));
    }

    /* Called when the fragment is resumed; loads the URL if a reload is pending. */
    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo(KTag, "onResume");

        // Any method other than 2 is sent as GET; POST sends mPostData as the request body.
        if (mWebView != null && mValidUrl && mReload) {
            Logger.logInfo(KTag, String.format("Launching webview with %s request to %s...",
                    (mHttpMethod == 2) ? "POST" : "GET", mUrl));
            if (mHttpMethod == 2) {
                mWebView.postUrl(mUrl, mPostData);
            } else {
                mWebView.loadUrl(mUrl);
            }
        }
        // The flag is cleared on every resume, so the URL loads only on the first resume of a view
        // and later resumes keep the page already shown.
        mReload = false;
    }

    @Override
    protected int adjustWidthSize() {
        // Matching the parent width makes the dialog full screen across.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(KTag, "onDestroy");

        // The page is blanked and history cleared before destroy, and the field is nulled so no
        // later callback uses a destroyed WebView; with the instance retained this runs only on
        // final destruction, not on a configuration change.
        mWebView.loadUrl("about:blank");
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;

        // reset the token cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Sets an empty token cookie for the platform domain with a leading dot, so "example.com"
        // becomes ".example.com" and the cookie covers its subdomains.
        cookieManager.setCookie(String.format(".%s", getPlatform().getDomainName()), "token=");
        super.onDestroy();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // KTag is the fragment tag, so the shown dialog can be found again by that name.
        show(fragmentManager, KTag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the top-up finish path the base onDismiss is skipped; any other dismissal runs it
        // as usual.
        if (!mFinish) {
            super.onDismiss(dialog);
        }
    }

}
