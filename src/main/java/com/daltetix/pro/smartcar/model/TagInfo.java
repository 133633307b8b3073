/*
 * A tag string with a selected flag, made through the Lombok builder.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Builder
@Data
@ToString
public class TagInfo {
    private String tag;
    private boolean isSelected;
}
