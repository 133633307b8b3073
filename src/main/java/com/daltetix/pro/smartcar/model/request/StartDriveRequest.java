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
public class StartDriveRequest extends ApiRequest {
    /**
     * Sent under the wire name telecarGuid, like the other car requests; it holds the car guid.
     */
    @SerializedName("telecarGuid")
    private String carNo;
}
