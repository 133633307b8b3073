/*
 * Keeps the signed-in user's session values under fixed string keys through ShareUtils and reads
 * them back. Readers with no Context parameter use the SmartCarApplication instance, so they can
 * be called from code that holds no Context once that instance exists. Clearing writes an empty
 * string over each key rather than removing it, so readers get an empty value afterward.
 */
package com.daltetix.pro.smartcar.storage;

import android.content.Context;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.utils.ShareUtils;

public final class AuthStorage {

    public static final String DEFAUT_IM_PASSWORD = "123456";

    public final static String ACCOUNT_CHANGE = "account_change";

    public static final String DB_TOKEN = "token";
    public static final String DB_MOBILE = "mobile";
    public static final String DB_AVATAR = "avatar";
    public static final String DB_IM = "im";
    public static final String DB_IS_AGENT = "isAgent";
    public static final String DB_USER_GUID = "user_guid";

    public static final String IOT_AUTH = "YOUR_IOT_AUTH_KEY";



    public static void clearStorage(Context context) {
    }


    /**
     * Blanks the token, mobile, IM, avatar and agent flag keys. The user GUID key is not among
     * them, so getUserGuid still returns its stored value after this call.
     */
    public static void  clearAllStorage(Context context) {
        ShareUtils.putString(context, DB_TOKEN, "");
        ShareUtils.putString(context, DB_MOBILE, "");
        ShareUtils.putString(context, DB_IM, "");
        ShareUtils.putString(context, DB_AVATAR, "");
        ShareUtils.putString(context, DB_IS_AGENT, "");
    }

    public static String getAvatar(Context context) {
        return ShareUtils.getString(context, DB_AVATAR);
    }

    public static String getToken() {
        return ShareUtils.getString(SmartCarApplication.getInstance(), DB_TOKEN);
    }

    public static String getIm() {
        return ShareUtils.getString(SmartCarApplication.getInstance(), DB_IM);
    }

    public static String getUserGuid() {
        return ShareUtils.getString(SmartCarApplication.getInstance(), DB_USER_GUID);
    }
}
