/*
 * Paged request adding a year-month string and a start/end date pair, all passed as plain strings
 * with chained setters; no format is checked here.
 */
package com.daltetix.pro.smartcar.model.request;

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
public class PointsListRequest extends ApiPageRequest {

    private String yearMonth;

    private String startDate;

    private String endDate;
}
