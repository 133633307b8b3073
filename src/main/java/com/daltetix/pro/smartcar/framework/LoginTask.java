package com.daltetix.pro.smartcar.framework;

import android.app.Activity;
import android.content.Intent;

import com.daltetix.pro.smartcar.framework.utils.ActivityUtils;
import com.daltetix.pro.smartcar.storage.StorageContext;
import com.daltetix.pro.smartcar.ui.login.LoginActivity;

/**
 * Ends the local session when the server refuses it (token expired or signed in elsewhere).
 */
public class LoginTask {

    /**
     * Blanks the stored login, closes every open screen through the "exit_app" broadcast and opens
     * LoginActivity in place of the caller: the same steps as signing out in SettingActivity.
     */
    public static void ExitLogin(Activity activity) {
        StorageContext.clearAllStorage(activity);
        Intent intent = new Intent();
        intent.setAction("exit_app");
        activity.sendBroadcast(intent);
        ActivityUtils.jumpActivity(activity, LoginActivity.class, true);
    }
}
