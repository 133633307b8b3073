/*
 * Emptiness checks that accept null, and an int parse that falls back to 0.
 */
package com.daltetix.pro.smartcar.utils;

import java.util.Collection;

/**
 * 数据判断与转换
 */
public class DataUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 字符串转int，为空或不是整数时返回0
     */
    public static int paseInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Trimmed, so " 42 " gives 42; "4.2" or a value beyond the int range gives 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
