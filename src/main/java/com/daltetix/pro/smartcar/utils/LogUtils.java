/*
 * Debug and error logging through android Log that writes only after setDebugMode(true); it is off
 * by default.
 */
package com.daltetix.pro.smartcar.utils;

import android.util.Log;

/**
 * 日志：仅开发模式输出
 */
public class LogUtils {

    private static boolean sDebugMode = false;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void d(String tag, String msg) {
        if (sDebugMode) {
            // String.valueOf logs a null message as the text null instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebugMode) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
