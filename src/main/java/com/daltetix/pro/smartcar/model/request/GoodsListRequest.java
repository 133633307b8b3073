/*
 * Paged request with no fields of its own, so only the inherited ApiPageRequest paging values are
 * carried.
 */
package com.daltetix.pro.smartcar.model.request;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GoodsListRequest extends ApiPageRequest {

}
