/*
 * Holds one request parameter as a public, mutable pair of key and value strings.
 */
package com.daltetix.pro.smartcar.utils;

/**
 * 请求参数
 */
public class OkHttpParamUtils {

    /**
     * 一个键值对参数
     */
    public static class Param {
        public String key;
        public String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
