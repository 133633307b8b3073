/*
 * Parameters of a points-mall exchange, built with Lombok's builder. ApiRequest.toMap sends each
 * non-null field under its own name, plus the stored token.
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
public class ShopExchangeRequest extends ApiRequest {
    /**
     * 兑换的商品
     */
    private String goodsGuid;
    /**
     * 收货地址、收货人、联系电话
     */
    private String address;
    private String name;
    private String mobile;
}
