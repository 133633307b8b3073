/*
 * Supplies a blank check: null, empty and whitespace-only strings all count as absent.
 */
package com.daltetix.pro.smartcar.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 字符串不为null且去掉首尾空白后不为空
     */
    public static boolean stringNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }
}
