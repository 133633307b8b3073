/*
 * Identifies the site an appointment is made for.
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
@AllArgsConstructor
@NoArgsConstructor
public class AppointmentRequest extends ApiRequest {

    /**
     * Under Gson this field is written and read as the JSON key "storeGuid", not "siteId".
     */
    @SerializedName("storeGuid")
    private String siteId;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
