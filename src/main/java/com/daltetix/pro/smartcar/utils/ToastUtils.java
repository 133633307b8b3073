/*
 * Shows a long-duration Toast; like any Toast it needs a thread with a Looper, normally the main
 * thread.
 */
package com.daltetix.pro.smartcar.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

    /**
     * 长时间显示的提示
     */
    public static void l(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
