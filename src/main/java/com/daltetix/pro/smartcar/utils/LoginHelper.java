package com.daltetix.pro.smartcar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.storage.AuthStorage;

/**
 * Keeps the signed-in user's values in ShareUtils under the AuthStorage keys, where the rest of
 * the app reads them, and opens the main screen after a sign-in.
 */
public class LoginHelper {

    /**
     * Stores the token and the user's values, then opens MainActivity as the only screen of the
     * task, so the sign-in screens are gone from the back stack.
     */
    public static void login(Activity activity, UserInfo info) {
        ShareUtils.putString(activity, AuthStorage.DB_TOKEN, info.getToken());
        updateUserInfo(activity, info);
        // The sign-in screens show a loading dialog before the request and leave it to this call.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Stores the user's values without touching the token: mobile, avatar, guid and the agent
     * flag (1 for an agent).
     */
    public static void updateUserInfo(Context context, UserInfo info) {
        ShareUtils.putString(context, AuthStorage.DB_MOBILE, info.getMobile());
        ShareUtils.putString(context, AuthStorage.DB_AVATAR, info.getHeadPic());
        ShareUtils.putString(context, AuthStorage.DB_USER_GUID, info.getGuid());
        ShareUtils.putInteger(context, AuthStorage.DB_IS_AGENT, info.getIsPartner());
    }
}
