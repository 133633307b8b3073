/*
 * Keeps link navigation inside the same WebView.
 */
package com.daltetix.pro.smartcar.component;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 图文内容页：点开的链接在当前WebView里打开，不跳外部浏览器
 */
public class NewsWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        // Returning true after loadUrl stops the system from also handling the link.
        return true;
    }
}
