/*
 * Holds one reported property state: its name, raw value and formatted value, built through the
 * builder or chained setters.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 属性服务端上报的状态信息
 */
@Data
@Builder
@ToString
@Accessors(chain = true)
public class PropertyState {
    private String property;
    private String value;
    private String formatValue;
}
