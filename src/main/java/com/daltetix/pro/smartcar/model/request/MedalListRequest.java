/*
 * Paged request adding a medal type string; setters return this, and the builder covers only
 * medalType, not the paging fields.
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
public class MedalListRequest  extends ApiPageRequest {

    private String medalType;
}
