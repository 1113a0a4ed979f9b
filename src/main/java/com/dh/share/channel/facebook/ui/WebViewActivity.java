/*
 * Shows the URL passed in the KEY_URL intent extra inside a full-screen WebView, and tells
 * DHShare2facebook on exit whether the visit counts as liked. The WebViewClient tracks how loading
 * goes: an error switches from the web layer to a no-data view and sets errorShown, and each
 * finished page sets liked to !errorShown. The web back and close buttons and the system back key
 * end the activity with callbackLiked or callbackUnliked according to liked. The no-data view's
 * back and close buttons always report unliked. The no-data view's refresh button hides the error
 * view and reloads currentUrl. onCreate must run initViews before loadInitialUrl, because
 * initViews is what finds the WebView.
 */
package com.dh.share.channel.facebook.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.share.channel.facebook.DHShare2facebook;

/**
 * Activity to display a webview
 */
public class WebViewActivity extends Activity {

    /**
     * Intent extra key whose string value is the URL that loadInitialUrl loads.
     */
    public static final String KEY_URL = "dh_web_url";

    /* Root Views */
    protected Activity activity;
    /* Views */
    protected View noDataView, webLayer;
    protected ImageButton webBackButton, backButton, webCloseButton, closeButton;
    protected ImageView logoView;
    protected ProgressBar progressBar;
    protected WebView webView = null;

    protected boolean reloading = false;

    /**
     * Set only by onReceivedError, to the failing URL; the refresh button reloads this value.
     */
    protected String currentUrl = "";
    protected String initialUrl = "";

    /**
     * Written by onPageFinished and read by every exit path to choose between callbackLiked and
     * callbackUnliked.
     */
    private boolean liked = false;
    /**
     * Mirrors whether the error view is showing. For example, a failed load sets it true before
     * onPageFinished, so liked becomes false; after a refresh clears it and the page finishes,
     * liked becomes true.
     */
    private boolean errorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DHUIHelper.setLanguage(this);
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The layout is resolved by its name at runtime through DHResourceUtils instead of a
        // generated resource constant.
        int layoutId = DHResourceUtils.getLayout("dh_share_activity", this);
        setContentView(layoutId);

        // Kept so the anonymous listeners and clients can use the activity as their context.
        activity = this;

        initViews();

        loadInitialUrl();
    }

    @Override
    protected void onResume() {
        DHUIHelper.setLanguage(this);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(this);
    }

    /**
     * 初始化界面：找到所有控件，并设置事件处理
     */
    private void initViews() {
        /*
        NoDataView view
         */
        noDataView = DHUIHelper.findViewById("nodata_view", activity);
        logoView = (ImageView) DHUIHelper.findViewById(noDataView, "dh_logo", activity);
        backButton = (ImageButton) DHUIHelper.findViewById(noDataView, "dh_back", activity);
        // The no-data view only shows after a load error, and its back button always reports
        // unliked, whatever liked holds.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                finish();
                DHShare2facebook.getInstance().callbackUnliked();
            }
        });

        closeButton = (ImageButton) DHUIHelper.findViewById(noDataView, "dh_close", activity);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                finish();
                DHShare2facebook.getInstance().callbackUnliked();
            }
        });

        // The error view starts with back and close shown and the logo hidden.
        setButtonsVisibility(View.VISIBLE, View.VISIBLE, View.GONE);

        Button reload = (Button) DHUIHelper.findViewById(noDataView, "dh_refresh", activity);
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If showNetFailed returns true, nothing is reloaded and the error view stays up.
                if (!DHUIHelper.showNetFailed(activity)) {
                    reloadUrl(webView, currentUrl);
                }
            }
        });

        /*
        WebView view
         */

        progressBar = (ProgressBar) DHUIHelper.findViewById("dh_web_pb", activity);
        webView = (WebView) DHUIHelper.findViewById("dh_web", activity);
        webLayer = DHUIHelper.findViewById("dh_web_layer", activity);
        // The web layer starts visible, and showErrorPage swaps it with the no-data view.
        webLayer.setVisibility(View.VISIBLE);

        webBackButton = (ImageButton) DHUIHelper.findViewById("dh_web_back", activity);
        webBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button first steps back through the WebView history, and only finishes and
                // reports once there is nothing left to go back to.
                if (!goBackInWebView()) {
                    finish();

                    if (liked) {
                        DHShare2facebook.getInstance().callbackLiked();
                    } else {
                        DHShare2facebook.getInstance().callbackUnliked();
                    }
                }
            }
        });

        webCloseButton = (ImageButton) DHUIHelper.findViewById("dh_web_close", activity);
        webCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back button, close ignores the history and exits straight away.
                clearHistory();
                finish();

                if (liked) {
                    DHShare2facebook.getInstance().callbackLiked();
                } else {
                    DHShare2facebook.getInstance().callbackUnliked();
                }
            }
        });

        configureWebView(webView);
    }

    /**
     * 如果需要添加js交互，需要添加相应的interface，这样页面的js就可以通过调用那些方法来做相应的处理了
     *
     * @param webView WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        //Make the focus
        webView.requestFocus();

        //Setting the scaling and size if it is larger than the screen or not.
        webView.setInitialScale(100);

        //Settings for the webView
        WebSettings webSettings = webView.getSettings();
        //Allow JavaScript
        webSettings.setJavaScriptEnabled(true);

        // The wide viewport together with overview mode zooms the page out so that its full width
        // fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The cache is not used, so every load, including a refresh, fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                String result = "errorCode:" + errorCode
                        + ", desc:" + description + ", failingUrl:" + failingUrl;
                Log.d("onReceiveError: " + result);

                progressBar.setVisibility(View.GONE);
                // Remembers the failing URL so that the refresh button can retry it.
                currentUrl = failingUrl;

                showErrorPage(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("onReceiveSSLError: " + error);

                progressBar.setVisibility(View.GONE);

                // The error page is shown without updating currentUrl, so a later refresh reloads
                // whatever currentUrl last held.
                showErrorPage(true);
            }

            /**
             * 点击link时，不背开浏览器打开。目前的处理仍然是用当前的webView打开，并没有使用
             * 其他浏览器打开。
             * @param view webView
             * @param url 点击的链接
             * @return 是否拦截，如果返回true，表示已经处理好了，
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means this method has dealt with the URL by loading it here. When
                // showNetFailed returns true it still returns true without loading, so the tap
                // does nothing. An empty URL returns false and is left to the WebView.
                boolean intercepted = true;
                Log.d("shouldOverrideUrlLoading: " + url);
                if (!DHUIHelper.showNetFailed(activity)) {

                    if (!DHTextUtils.isEmpty(url)) {
                        view.loadUrl(url);
                    } else {
                        intercepted = false;
                    }

                }
                return intercepted;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("onPageStarted --->>> " + url);

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished --->>> " + url);

                // liked depends only on whether the error view was showing when this page
                // finished.
                liked = !errorShown;

                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.v("progress: " + newProgress);

                // newProgress runs from 0 to 100 and drives the progress bar directly.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                DHUIHelper.ShowToast(activity, message);
                // Returning false leaves the alert to the WebView's default handling after the
                // toast.
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                /*
                Logs the page's js console messages for debugging.
                 */
                Log.d("onConsoleMessage, msg:" + consoleMessage.message()
                        + ", lineNumber: " + consoleMessage.lineNumber()
                        + ", sourceId: " + consoleMessage.sourceId());

                // The message is only logged, and the default handling decides the return value.
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * 从启动这个activity的intent中取出KEY_URL对应的url，赋给initialUrl并用webView加载。
     */
    protected void loadInitialUrl() {
        // The WebView is loaded with whatever string the starting intent carried under KEY_URL.
        initialUrl = this.getIntent().getStringExtra(KEY_URL);
        webView.loadUrl(initialUrl);
    }

    protected void addJavascriptInterface(Object object, String name) {
        // Has to be called after initViews, because webView is null before then.
        webView.addJavascriptInterface(object, name);
    }


    /**
     * Returns true when it moved back one page. Otherwise it clears the history and returns false,
     * which tells callers to exit.
     */
    protected boolean goBackInWebView() {
        boolean interceptedBackKey = false;
        if (webView.canGoBack()) {
            webView.goBack();

            interceptedBackKey = true;
        } else {
            clearHistory();
        }

        return interceptedBackKey;
    }

    private void showErrorPage(boolean shouldShow) {
        // Keeps errorShown in step with which of the two layers is visible.
        this.errorShown = shouldShow;

        noDataView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        webLayer.setVisibility(shouldShow ? View.GONE : View.VISIBLE);

        Log.d("shouldShowErrorPage:" + shouldShow);
    }

    /**
     * The null checks let this run before the views have been found; each argument is a View
     * visibility constant.
     */
    protected void setButtonsVisibility(int backVisibility, int closeVisibility, int logoVisibility) {
        if (backButton != null) {
            backButton.setVisibility(backVisibility);
        }

        if (closeButton != null) {
            closeButton.setVisibility(closeVisibility);
        }

        if (logoView != null){
            logoView.setVisibility(logoVisibility);
        }
    }

    private void reloadUrl(WebView webview, String currentUrl) {
        /*
         * reload webview
         */
        reloading = true;
        // Hiding the error view first means that a successful reload ends with liked true, while
        // another error brings the view back.
        showErrorPage(false);
        Log.d("reloadUrl:" + currentUrl);
        webview.loadUrl(currentUrl);
    }

    protected void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        } else {
            Log.d("tryClearHistory", "webView is null");
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the web back button, except that super.onBackPressed is what
        // finishes the activity.
        if (!goBackInWebView()) {
            super.onBackPressed();

            if (liked) {
                DHShare2facebook.getInstance().callbackLiked();
            } else {
                DHShare2facebook.getInstance().callbackUnliked();
            }
        }
    }
}
