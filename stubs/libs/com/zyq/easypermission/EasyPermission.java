// Stand-in for the runtime-permission helper library, which no registry serves: asks for runtime permissions through the Activity and reports to an EasyPermissionResult.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {

    /** Request code of the app settings page opened by openAppDetails, seen in onActivityResult. */
    public static final int APP_SETTINGS_REQUEST_CODE = 2048;

    private int mRequestCode;
    private Activity mContext;
    private String[] mPerms = new String[0];
    private EasyPermissionResult mResult;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public EasyPermission mContext(Activity activity) {
        mContext = activity;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        mPerms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        mResult = result;
        return this;
    }

    /** Whether every permission of this request is held. */
    public boolean hasPermission(Context context) {
        for (String perm : mPerms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports at once when everything is held; otherwise asks the system for the missing
     * permissions, and the answer comes back through EasyPermissionHelper.
     */
    public void requestPermission() {
        List<String> missing = new ArrayList<>();
        for (String perm : mPerms) {
            if (ContextCompat.checkSelfPermission(mContext, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            if (mResult != null) {
                mResult.onPermissionsAccess(mRequestCode);
            }
            return;
        }
        EasyPermissionHelper.getInstance().put(mRequestCode, this);
        ActivityCompat.requestPermissions(mContext, missing.toArray(new String[0]), mRequestCode);
    }

    void onResult(Activity activity, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        List<String> deniedForGood = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForGood.add(permissions[i]);
                }
            }
        }
        if (mResult == null) {
            return;
        }
        if (denied.isEmpty() && permissions.length > 0) {
            mResult.onPermissionsAccess(mRequestCode);
        } else if (deniedForGood.isEmpty() || !mResult.onDismissAsk(mRequestCode, deniedForGood)) {
            mResult.onPermissionsDismiss(mRequestCode, denied);
        }
    }

    /**
     * Explains with message why the permissions are needed and offers the app's settings page,
     * opened for a result with APP_SETTINGS_REQUEST_CODE.
     */
    public void openAppDetails(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE);
                })
                .show();
    }
}
