/*
 * Tab-host base that shows tips in one reused Toast and forwards permission results to
 * EasyPermissionHelper.
 */
package com.daltetix.pro.smartcar.framework.ui;

import android.app.TabActivity;
import android.widget.Toast;

import com.daltetix.pro.smartcar.utils.StringUtil;
import com.zyq.easypermission.EasyPermissionHelper;

/**
 * 基础类
 */
public class BaseTabActivity extends TabActivity {

    Toast toast = null;

    /**
     * Turns <br>, <br/> and <br /> into CRLF when the text contains "br", drops null text, and
     * picks a duration from the length: 30 or more characters give 4000, 20 or more give 3000, 13
     * or more give 2500, 10 or more give 1500, and shorter text gives 1000. For example, 25
     * characters give 3000, which maps to LENGTH_LONG, and 15 characters give 2500, which maps to
     * LENGTH_SHORT.
     */
    public void showTip(String txt) {

        // 将换行标签替换为换行符
        if (StringUtil.stringNotNull(txt)) {
            if (txt.contains("br")) {
                txt = txt.replaceAll("<br>", "\r\n");
                txt = txt.replaceAll("<br/>", "\r\n");
                txt = txt.replaceAll("<br />", "\r\n");
            }
        }
        if (txt == null) {
            return;
        }
        int duration = 1000;
        if (txt.length() >= 30) {
            duration = 4000;
        } else if (txt.length() >= 20) {
            duration = 3000;
        } else if (txt.length() >= 13) {
            duration = 2500;
        } else if (txt.length() >= 10) {
            duration = 1500;
        }
        // One Toast is reused, so a new tip replaces the previous text instead of creating another
        // Toast.
        if (toast == null) {
            toast = Toast.makeText(this, txt, duration);
        } else {
            toast.setText(txt);
        }
        // Toast knows only its short (2 s) and long (3.5 s) durations
        toast.setDuration(duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
}
