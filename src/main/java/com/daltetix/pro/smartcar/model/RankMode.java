package com.daltetix.pro.smartcar.model;

/**
 * 排行模式
 */
public enum RankMode {
    /**
     * 日
     */
    DAY,
    /**
     * 周
     */
    WEEK,
    /**
     * 月
     */
    MONTH
}
