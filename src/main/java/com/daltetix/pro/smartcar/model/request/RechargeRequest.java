/*
 * Request body for a recharge, carrying the amount as text, a payment type, and a card number with
 * its password, all strings with chainable setters.
 */
package com.daltetix.pro.smartcar.model.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class RechargeRequest extends ApiRequest {
    private String money;
    private String payType;
    private String cardNo;
    private String cardPass;
}
