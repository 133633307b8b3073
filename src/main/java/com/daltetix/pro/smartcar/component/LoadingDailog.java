/*
 * Builds a loading dialog with no title whose message can be changed while it is showing.
 */
package com.daltetix.pro.smartcar.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.daltetix.pro.smartcar.R;

/**
 * 加载中对话框：转圈加一行提示文字
 */
public class LoadingDailog extends Dialog {

    private final TextView mMessageView;

    public LoadingDailog(Context context, String message) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // A transparent window background lets only the layout's own shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not dismiss it, but the back key still can, since setCancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
        mMessageView = findViewById(R.id.tv_loading_message);
        setMessage(message);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }
}
