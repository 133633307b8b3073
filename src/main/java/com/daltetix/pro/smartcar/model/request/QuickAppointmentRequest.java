/*
 * Request body for booking a quick appointment that links one car to one store; Gson writes siteNo
 * as storeGuid and carNo as telecarGuid in the JSON.
 */
package com.daltetix.pro.smartcar.model.request;

import com.google.gson.annotations.SerializedName;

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
public class QuickAppointmentRequest extends ApiRequest {
    @SerializedName("storeGuid")
    private String siteNo;
    @SerializedName("telecarGuid")
    private String carNo;
}
