/*
 * Non-paged request with one flag string; buildMy sets it to "1", while buildAll leaves it unset.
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
public class GetSiteListRequest extends ApiRequest {

    /**
     * When built through buildMy this holds "1"; every other path leaves it null unless a setter
     * runs.
     */
    @SerializedName("isMy")
    private String isMy;

    public static GetSiteListRequest buildMy() {
        return GetSiteListRequest.builder().isMy("1").build();
    }

    /**
     * Unlike GetComplaintsRequest.buildAll, isMy stays null here instead of being set to "0".
     */
    public static GetSiteListRequest buildAll() {
        return GetSiteListRequest.builder().build();
    }
}
