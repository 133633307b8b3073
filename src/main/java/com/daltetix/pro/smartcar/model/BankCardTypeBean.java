package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * 可绑定的银行卡类型
 */
@Data
@ToString
public class BankCardTypeBean {
    // 显示名称
    private String name;
    // 类型（如 支付宝），选中后填入绑卡页，绑定银行卡时作为bankType发送
    private String codeType;
}
