/*
 * Paged request for a store's ranking list, where the ranking period is sent as a one-letter code
 * derived from RankMode.
 */
package com.daltetix.pro.smartcar.model.request;

import com.daltetix.pro.smartcar.model.RankMode;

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
public class RankListRequest extends ApiPageRequest {
    private String storeGuid;
    private String rankMode;

    /**
     * Maps the enum to its code, so WEEK gives "w". Any other mode leaves the previous code
     * unchanged, and a null mode throws NullPointerException at the switch.
     */
    public RankListRequest setRankMode(RankMode mode) {
        switch (mode) {
            case DAY:
                rankMode = "d";
                break;
            case MONTH:
                rankMode = "m";
                break;
            case WEEK:
                rankMode = "w";
                break;
        }
        return this;
    }
}
