/*
 * Formats a Date with a new SimpleDateFormat in the default locale on each call.
 */
package com.daltetix.pro.smartcar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
