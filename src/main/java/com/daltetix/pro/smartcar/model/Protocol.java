/*
 * Protocol holds one agreement or guide document as four string fields, with Lombok generating the
 * accessors, equals, hashCode and toString. The all-args constructor is package-private, so other
 * code builds instances through the generated builder. Setters return this, so calls can be
 * chained.
 */
package com.daltetix.pro.smartcar.model;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 协议
 *
 *
 */
@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Accessors(chain = true)
public class Protocol implements Serializable{
    /**
     * 协议类型
     */
    public interface Type{

        /**
         * 新手引导
         */
        String GUIDE="noviceGuidance";

        /**
         * 充值协议
         */
        String RECHARGE_AGREEMENT ="rechargeAgreement";

        /**
         * 用户协议
         */
        String USER_AGREEMENT ="userAgreement";

        /**
         * 隐私政策
         */
        String POLICY ="policy";

    }
    /**
     * No field is checked, and any field left unset on the builder stays null.
     */
    private String id;
    private String title;
    private String summary;
    private String content;


}
