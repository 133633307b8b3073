/*
 * Filter and paging parameters for listing account records. It narrows by a year-month, a
 * start/end date pair and a types string, and inherits page and pageSize from ApiPageRequest.
 * Every constructor, the builder's included, runs the parent no-arg constructor, so a new instance
 * starts at page "1" with size "10".
 */
package com.daltetix.pro.smartcar.model.request;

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
public class AccountListRequest extends ApiPageRequest {
    private String yearMonth;
    private String startDate;
    private String endDate;
    private String types;

    /**
     * The explicit setters return this so calls can be chained, and Lombok does not generate its
     * own setters of the same name. The inherited setPage returns ApiPageRequest, so calling it
     * mid-chain loses access to these setters.
     */
    public AccountListRequest setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public AccountListRequest setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public AccountListRequest setTypes(String types) {
        this.types = types;
        return this;
    }

    public AccountListRequest setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
        return this;
    }
}
