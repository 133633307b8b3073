/*
 * Gson maps JSON records onto this drive record, with each @SerializedName mapping a JSON key to a
 * differently named field. Lombok supplies a builder, chained setters that return this, getters
 * and toString.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 驾驶记录
 */
@Builder
@Data
@Accessors(chain = true)
@ToString
public class DriveRecord {

    private String guid;

    /**
     * The JSON key "reserveNo" fills the field no.
     */
    @SerializedName("reserveNo")
    private String no;

    @SerializedName("storeGuid")
    private String siteNo;

    @SerializedName("storeName")
    private String siteName;

    @SerializedName("number")
    private String carNo;

    @SerializedName("icon")
    private String carImage;

    private String carName;

    private String useTime;

    private String payAmount;

    private String addTime;
}
