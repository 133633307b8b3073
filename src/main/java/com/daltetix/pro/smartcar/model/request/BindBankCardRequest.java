/*
 * Holds the details sent to bind a bank card: the phone number, password and code, plus bank type,
 * holder name, card number, ID card number and bank guid. Each setter returns this so the fields
 * can be filled in one chain. The builder is an alternative way to set them.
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
public class BindBankCardRequest extends ApiRequest {
    private String mobile;
    private String password;
    private String code;
    private String bankType;
    private String realName;
    private String cardNo;
    private String idCard;
    private String bankGuid;

    public BindBankCardRequest setBankGuid(String bankGuid) {
        this.bankGuid = bankGuid;
        return this;
    }

    public BindBankCardRequest setBankType(String bankType) {
        this.bankType = bankType;
        return this;
    }

    public BindBankCardRequest setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public BindBankCardRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public BindBankCardRequest setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public BindBankCardRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public BindBankCardRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public BindBankCardRequest setRealName(String realName) {
        this.realName = realName;
        return this;
    }
}
