/*
 * Stores string, int and boolean values in a single private SharedPreferences file, opened anew
 * for each call from the given Context. Writes use apply(), which updates the in-memory values at
 * once and writes to disk in the background, so a read right after a put in the same process
 * already sees the new value.
 */
package com.daltetix.pro.smartcar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences）
 */
public class ShareUtils {

    private static final String FILE_NAME = "smartcar_share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() returns nothing and does not block, so a failed disk write is not reported to
        // the caller.
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 未保存过的键返回空字符串
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void putInteger(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * 未保存过的键返回0；同一键下保存的是字符串时抛出ClassCastException
     */
    public static int getInteger(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike the string and int getters, the caller chooses the default for a key never saved.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
