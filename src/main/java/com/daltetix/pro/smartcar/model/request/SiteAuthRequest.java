/*
 * Site id and password, sent as form fields by ApiRequest.toMap. Fields left null are left out,
 * and the stored token is added.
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
public class SiteAuthRequest extends ApiRequest {
    /**
     * 站点guid
     */
    private String storeGuid;
    /**
     * 站点密码
     */
    private String password;
}
