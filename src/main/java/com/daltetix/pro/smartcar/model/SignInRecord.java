package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * 签到记录
 */
@Data
@ToString
public class SignInRecord {
    /**
     * 签到时间，如 2020-05-06T09:30:00
     */
    private String addTime;
}
