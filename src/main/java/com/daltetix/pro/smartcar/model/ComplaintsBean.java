/*
 * Holds one complaint entry read by Gson, where nickName, headPic, contents and addTime fill the
 * shorter field names; Lombok generates accessors, equals/hashCode and toString.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ComplaintsBean {
    @SerializedName("nickName")
    private String name;
    @SerializedName("headPic")
    private String avatar;
    @SerializedName("images")
    private String images;
    @SerializedName("contents")
    private String content;
    @SerializedName("addTime")
    private String time;
}
