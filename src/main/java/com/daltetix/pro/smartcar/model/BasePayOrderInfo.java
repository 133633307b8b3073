package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * 微信支付下单结果，字段名与微信支付接口一致
 */
@Data
@ToString
public class BasePayOrderInfo {
    // 商户号
    private String partner;
    // 预支付交易会话标识
    private String prepay_id;
    // 随机字符串
    private String nonce_str;
    // API密钥，用于签名
    private String key;
}
