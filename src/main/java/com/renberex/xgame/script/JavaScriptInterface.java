/*
 * Exposes methods to page JavaScript through a WebView; the one action a page can trigger is
 * asking the main activity to remove its web view.
 */
package com.renberex.xgame.script;

import android.webkit.JavascriptInterface;

import com.renberex.xgame.XGameMainActivity;

public class JavaScriptInterface {
    XGameMainActivity mContext;

    public JavaScriptInterface(XGameMainActivity c) {
        this.mContext = c;
    }

    /**
     * Also exposed to JavaScript, so page code can read the bridge name.
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return "WebViewJavascriptBridge";
    }

    @JavascriptInterface
    public void callHandler(String functionName) {
        if ("closeWebView".equals(functionName)) {
            closeWebView();
        }
    }

    private void closeWebView() {
        this.mContext.removeWebView();
    }
}
