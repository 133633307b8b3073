/*
 * Request body for reporting a problem with a car, holding free-text contents and tags alongside
 * the fields inherited from ApiRequest.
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
public class ProblemReportRequest extends ApiRequest {
    /**
     * Gson writes carNo under the JSON name telecarGuid.
     */
    @SerializedName("telecarGuid")
    private String carNo;
    private String contents;
    private String tags;
}
