/*
 * Holds one application-wide Context, set by initContext, that runOnUIToast uses to show short
 * toasts; call initContext first.
 */
package com.daltetix.pro.smartcar.wxapi;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {
    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context;
    }

    public static void runOnUIToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
}
