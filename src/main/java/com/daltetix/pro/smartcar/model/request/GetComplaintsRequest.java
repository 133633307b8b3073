/*
 * Paged request whose only own field is a flag string; two factories fill it with "1" or "0" so
 * callers need not remember the codes.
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
public class GetComplaintsRequest extends ApiPageRequest {

    /**
     * Sent under the JSON key isMy, it holds "1" or "0" when built by the factories and stays null
     * otherwise.
     */
    @SerializedName("isMy")
    private String isMy;

    /**
     * Sets isMy to "1"; the inherited paging fields stay as the parent's constructor leaves them.
     */
    public static GetComplaintsRequest buildMy() {
        return GetComplaintsRequest.builder().isMy("1").build();
    }

    public static GetComplaintsRequest buildAll() {
        return GetComplaintsRequest.builder().isMy("0").build();
    }
}
