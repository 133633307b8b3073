/*
 * Withdrawal parameters built with Lombok's builder. toMap sends each set field by name as a
 * string, along with the stored token, and leaves null fields out.
 */
package com.daltetix.pro.smartcar.model.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WithdrawalRequest extends ApiRequest {
    /**
     * 提现到的银行卡
     */
    private String bankGuid;
    private String mobile;
    /**
     * 短信验证码
     */
    private String code;
    /**
     * 提现金额，原样发送
     */
    private String money;
}
