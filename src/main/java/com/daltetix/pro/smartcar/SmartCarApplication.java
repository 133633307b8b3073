/*
 * Sets up the application at process start and offers getVersionName, which reads the installed
 * version name from the package manager.
 */
package com.daltetix.pro.smartcar;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.daltetix.pro.smartcar.framework.BaseInit;
import com.daltetix.pro.smartcar.wxapi.UIUtils;
import com.tamsiree.rxkit.RxTool;

/**
 * The app's Application: keeps the instance that the rest of the app reads and runs BaseInit.
 */
public class SmartCarApplication extends Application {

    public static SmartCarApplication instance;

    public static SmartCarApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the init calls, so code they run can already call getInstance.
        instance = this;
        RxTool.init(this);
        UIUtils.initContext(this);
        new BaseInit(this);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives an empty string, not null.
            return "";
        }
    }
}
