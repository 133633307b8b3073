/*
 * Lombok data holder linking a medal guid to a member guid, with icon, remark and time strings and
 * chained setters.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Builder
@Data
@Accessors(chain = true)
@ToString
public class MedalBean {
    private String guid;
    private String medalGuid;
    private String memberGuid;
    private String icon;
    private String remark;
    private String addTime;
}
