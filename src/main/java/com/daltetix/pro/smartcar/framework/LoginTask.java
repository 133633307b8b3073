package com.daltetix.pro.smartcar.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.storage.StorageContext;
import com.daltetix.pro.smartcar.ui.login.LoginActivity;

/**
 * Ends the local session when the server refuses it (token expired or signed in elsewhere).
 */
public class LoginTask {

    /**
     * Set from a refusal's ExitLogin until the login screen closes: further refusals open no second one.
     */
    private static boolean sLoginShown;

    /**
     * Every answer passes here on the network thread: a refused session (401) ends once, from the application.
     */
    public static void onSessionRefused() {
        new Handler(Looper.getMainLooper()).post(() -> ExitLogin(SmartCarApplication.getInstance()));
    }

    /**
     * Blanks the stored login, closes every open screen through the "exit_app" broadcast and opens
     * LoginActivity (once, until it closes) in place of the caller: the same steps as signing out in
     * SettingActivity.
     */
    public static void ExitLogin(Context context) {
        if (!sLoginShown) {
            sLoginShown = true;
            StorageContext.clearAllStorage(context);
            Intent intent = new Intent();
            intent.setAction("exit_app");
            context.sendBroadcast(intent);
            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * LoginActivity has closed: the next refusal opens it again.
     */
    public static void onLoginClosed() {
        sLoginShown = false;
    }
}
