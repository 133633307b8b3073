package com.daltetix.pro.smartcar.model;

/**
 * 排行类型
 *
 */
public enum RankType {
    /**
     * 无
     */
    NO,
    /**
     * 通关时间
     */
    TIME,
    /**
     * 兑币数
     */
    SCORE
}
