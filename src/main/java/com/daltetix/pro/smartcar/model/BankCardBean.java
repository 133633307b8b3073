package com.daltetix.pro.smartcar.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok names the boolean accessors isDefault() and setDefault(), so bean-based mappers see the
 * property as default.
 */
@Data
public class BankCardBean implements Serializable {
    // 主键
    private String guid;
    // 用户主键
    private String memberGuid;
    // 银行卡类型
    private String bankType;
    // 银行卡号
    private String cardNo;
    // 所有者
    private String realName;
    // 身份证号码
    private String idCard;
    // 是否设为默认
    private boolean isDefault;
    // 添加日期
    private String addTime;
    // 昵称
    private String nickName;
    // 头像
    private String headPic;
}
