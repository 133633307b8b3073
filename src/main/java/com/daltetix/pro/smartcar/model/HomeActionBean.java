/*
 * Lombok builder, accessors and toString over three int values: icon, name and position.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Builder
@Data
@ToString
public class HomeActionBean {
    private int icon;
    private int name;
    private int position;
}
