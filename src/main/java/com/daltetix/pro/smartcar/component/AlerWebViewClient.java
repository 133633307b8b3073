/*
 * Shows JavaScript alerts from a WebView as native dialogs that only the button closes.
 */
package com.daltetix.pro.smartcar.component;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把网页里的 alert() 显示为原生对话框
 */
public class AlerWebViewClient extends WebChromeClient {

    private final Context mContext;

    public AlerWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> result.confirm())
                .setCancelable(false)
                .show();
        // Returning true tells the WebView the alert is handled here. The page's script waits
        // until result.confirm() runs, so the dialog is made non-cancelable to keep that call from
        // being skipped.
        return true;
    }
}
