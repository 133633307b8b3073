/*
 * Login payload of mobile, password and code strings added to the ApiRequest fields; chained
 * accessors make each setter return this.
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
@Builder
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class LoginRequest extends ApiRequest {

    private String mobile;

    private String password;

    private String code;
}
