/*
 * Singleton created on first use, holding one Gson that turns objects into JSON.
 */
package com.daltetix.pro.smartcar.utils;

import com.google.gson.Gson;

/**
 * 全局共用一个Gson
 */
public class GsonUtils {

    private static GsonUtils mInstance;

    private final Gson mGson = new Gson();

    private GsonUtils() {
    }

    /**
     * Synchronized, so threads calling at the same time on first use still create only one
     * instance.
     */
    public static synchronized GsonUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GsonUtils();
        }
        return mInstance;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }
}
