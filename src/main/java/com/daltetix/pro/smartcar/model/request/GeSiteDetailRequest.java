/*
 * Carries one site id on top of the inherited ApiRequest fields, built through the Lombok builder
 * or setters.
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
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GeSiteDetailRequest extends ApiRequest {

    /**
     * Gson writes this field under the JSON key guid, so the Java name siteId never appears in the
     * payload.
     */
    @SerializedName("guid")
    private String siteId;
}
