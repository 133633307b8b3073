// Stand-in for the runtime-permission helper library, which no registry serves: routes the Activity's permission results to the request that asked.
package com.zyq.easypermission;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class EasyPermissionHelper {

    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private final Map<Integer, EasyPermission> mPending = new HashMap<>();

    private EasyPermissionHelper() {
    }

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    void put(int requestCode, EasyPermission permission) {
        mPending.put(requestCode, permission);
    }

    /** Call from Activity.onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission permission = mPending.remove(requestCode);
        if (permission != null) {
            permission.onResult(activity, permissions, grantResults);
        }
    }
}
