package com.daltetix.pro.smartcar.utils;

import android.content.Intent;
import android.net.Uri;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.framework.http.HttpResult;
import com.daltetix.pro.smartcar.framework.http.HttpUtils;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.VersionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

/**
 * App update check: asks the update address for the newest version and, when it is newer than the
 * installed one, offers to download it.
 */
public class AppUtils {

    private static AppUtils mInstance;

    public static AppUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppUtils();
        }
        return mInstance;
    }

    private AppUtils() {
    }

    /**
     * Fetches the newest version from url off the main thread and answers on it. With showTip,
     * "already newest" and failures are shown as a tip; without it only a newer version speaks.
     */
    public void sendRequest(BaseActivity activity, String url, boolean showTip) {
        Flowable.fromCallable(() -> {
            try (Response response = HttpUtils.get(url)) {
                HttpResult<VersionInfo> result = new Gson().fromJson(response.body().string(),
                        new TypeToken<HttpResult<VersionInfo>>() {
                        }.getType());
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<VersionInfo>() {
                    @Override
                    public void onSuccess(VersionInfo versionInfo, String msg) {
                        String current = SmartCarApplication.getVersionName(activity);
                        if (versionInfo != null && !versionInfo.isDel()
                                && isNewer(versionInfo.getVersion(), current)) {
                            activity.showDialogs("发现新版本 " + versionInfo.getVersion(),
                                    versionInfo.getDescription(), "取消", "立即更新", () -> {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getFile()));
                                        activity.startActivity(intent);
                                    }, null);
                        } else if (showTip) {
                            activity.showTip("当前已是最新版本");
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (showTip) {
                            activity.showTip(errorMessage);
                        }
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                        if (showTip) {
                            activity.showTip(msg);
                        }
                    }
                }));
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.3". A
     * missing part counts as 0 and only digits in a part are read.
     */
    private boolean isNewer(String remote, String current) {
        if (remote == null || remote.trim().isEmpty()) {
            return false;
        }
        String[] remoteParts = remote.trim().split("\\.");
        String[] currentParts = current == null ? new String[0] : current.trim().split("\\.");
        int length = Math.max(remoteParts.length, currentParts.length);
        for (int i = 0; i < length; i++) {
            long r = i < remoteParts.length ? partValue(remoteParts[i]) : 0;
            long c = i < currentParts.length ? partValue(currentParts[i]) : 0;
            if (r != c) {
                return r > c;
            }
        }
        return false;
    }

    private long partValue(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
