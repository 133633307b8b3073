/*
 * Request body for sending an SMS to a mobile number together with an stype value, built with
 * chainable setters or the builder.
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
public class SendSmsRequest extends ApiRequest {
    private String mobile;
    private String stype;

    @Override
    public boolean isAuth() {
        // Fixed false for this request type, overriding the inherited isAuth.
        return false;
    }
}
