/*
 * Runs one-time app setup from the constructor. It reads the ENV_SERVICE manifest meta-data to
 * decide development mode, then passes that flag to logging, the URL holder, crash recovery and
 * the HTTP layer, and finally relaxes the VM StrictMode policy. The steps run in a fixed order
 * because every later step reads mDevelopMode, which only initApplicationInfo sets. HttpLayer also
 * builds Retrofit from the address that BaseUrl.init has just stored.
 */
package com.daltetix.pro.smartcar.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.utils.LogUtils;
import com.suning.recovery.callback.RecoveryCallback;
import com.suning.recovery.core.Recovery;

public class BaseInit {
    private String TAG = "exam";

    private Context mContext;
    private boolean mDevelopMode;
    private String mAppId;
    private String mEnvService;

    public BaseInit(Context context) {
        mContext = context;
        // Must stay first: every step below reads mDevelopMode, which stays false until this call
        // sets it.
        initApplicationInfo(context);
        // Must run before initHttpLayer, which reads BaseUrl's baseUrl when it builds Retrofit.
        initAnQuanUrl();
        initLogMode();
        initRecovery();
        initHttpLayer();
        initStrictMode();
    }

    /**
     * 获取manifest中application节点里面的meta-data信息
     * @param context
     */
    private void initApplicationInfo(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // If the package lookup fails or the application has no meta-data, mDevelopMode keeps its
        // default false, so the app runs as production.
        if (info != null && info.metaData != null) {
            // A missing key yields null, which the equals check below treats as production.
            mEnvService = info.metaData.getString("ENV_SERVICE");
            // 仅 "dev" 视为开发模式
            if ("dev".equals(mEnvService)) {
                mDevelopMode = true;
            } else {
                mDevelopMode = false;
            }

        }
    }

    /**
     * 判断是否为开发模式
     * @return
     */
    public boolean isDevelopMode() {
        return mDevelopMode;
    }

    /**
     * android7.0适配，允许私有文件路径公开
     */
    private void initStrictMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // Replaces the current VM policy with one built with no detections, so the file URI
        // exposure check applied from Android 7.0 no longer fires.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * 是否显示日志，用于生产模式屏蔽日志
     */
    private void initLogMode() {
        LogUtils.setDebugMode(mDevelopMode);
    }

    /**
     * 配置基础网络请求地址
     */
    private void initAnQuanUrl() {
        BaseUrl.getInstance().setDevelopMode(mDevelopMode).init();
    }

    /**
     * 用于配置项目的基础网络请求地址
     */
    private void initHttpLayer() {
        HttpLayer.getInstance().setDevelopMode(mDevelopMode).init();
    }

    /**
     * 非开发模式下启用崩溃恢复
     */
    private void initRecovery() {
        // Only production builds install the Recovery setup below, with MainActivity as its main
        // page and callbacks that do nothing.
        if (mDevelopMode) {
            return;
        }
        Recovery.getInstance()
                .debug(false)
                .recoverInBackground(false)
                .recoverStack(false)
                .mainPage(MainActivity.class)
                .callback(new RecoveryCallback() {

                    @Override
                    public void stackTrace(String exceptionMessage) {
                    }

                    @Override
                    public void cause(String cause) {
                    }

                    @Override
                    public void exception(String exceptionType, String throwClassName, String throwMethodName, int throwLineNumber) {
                    }

                    @Override
                    public void throwable(Throwable throwable) {
                    }

                    @Override
                    public void doSomething() {
                    }
                })
                .silent(true, Recovery.getInstance().getRecoveryMode(mContext))
                .init(mContext);
    }
}
