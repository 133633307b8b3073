/*
 * Shows a message dialog that cannot be cancelled; its single button runs the given listener.
 */
package com.daltetix.pro.smartcar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltetix.pro.smartcar.R;

/**
 * 业务提示对话框
 */
public class BizDialogUtils {

    /**
     * 结束订单后的提示：显示服务端返回的消息，只有一个“我知道了”按钮
     *
     * @param activity 所在页面
     * @param message  提示内容
     * @param listener 点击按钮后的回调，可为 null
     */
    public static void quit(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // Back presses and outside taps do not close it, so the button is the only way out.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.i_know, listener)
                .show();
    }
}
