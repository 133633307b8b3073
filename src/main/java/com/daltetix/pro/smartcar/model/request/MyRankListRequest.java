/*
 * Paged rank request with a mode code and a date range, all held as strings; the mode is normally
 * set from the RankMode enum.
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
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MyRankListRequest extends ApiPageRequest {

    /**
     * Holds "d", "w" or "m" when set through the enum setter, but the builder and constructor
     * store any string given.
     */
    private String rankMode;

    private String startDate;

    private String endDate;

    /**
     * Maps the enum to a one-letter code, e.g. WEEK becomes "w", and returns this for chaining.
     */
    public MyRankListRequest setRankMode(RankMode rankMode){
        // A null mode leaves the current code unchanged rather than clearing it.
        if (rankMode == null) {
            return this;
        }
        // Constants other than these three fall through and leave the field as it was.
        switch (rankMode) {
            case DAY:
                this.rankMode = "d";
                break;
            case WEEK:
                this.rankMode = "w";
                break;
            case MONTH:
                this.rankMode = "m";
                break;
        }
        return this;
    }
}
