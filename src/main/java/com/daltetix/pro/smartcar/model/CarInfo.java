/*
 * Holds one vehicle's listing, driver and live-stream data as Gson reads it from JSON, with
 * @SerializedName mapping server keys such as storeGuid or carName onto the field names used here.
 * Lombok supplies getters, chained setters that return this, a builder, equals/hashCode and
 * toString. The is* methods compare status with the ST_ constants and types with 1 and 2.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@ToString
@Builder
@Accessors(chain = true)
public class CarInfo implements Serializable {

    /**
     * 0停用，1空闲，2出行中
     */
    public static final int ST_DISABLE = 0;
    public static final int ST_IDLE = 1;
    public static final int ST_ING = 2;

    private String guid;
    /**
     * 车牌号
     */
    @SerializedName("number")
    private String carNo;
    /**
     * The JSON keys storeGuid and storeName fill siteGuid and siteName.
     */
    @SerializedName("storeGuid")
    private String siteGuid;
    @SerializedName("storeName")
    private String siteName;
    @SerializedName("icon")
    private String imageUrl;
    private String previewUrl;
    @SerializedName("carName")
    private String name;
    private String deposit;
    private String price;
    @SerializedName("speed")
    private Integer maxSpeed;
    /**
     * Power and remaining travel time arrive as strings and are kept unparsed.
     */
    @SerializedName("energy")
    private String remainPower;
    @SerializedName("travelTime")
    private String remainTime;
    private String driverGuid;
    @SerializedName("driverHeadPic")
    private String driverAvatar;
    @SerializedName("driverNickName")
    private String driverName;

    /**
     * 0停用，1空闲，2出行中
     */
    private Integer status;
    private String chatRoomId;
    /**
     * rtmp直播流id
     */
    @SerializedName("rtmp")
    private String rtmpStreamId;
    @SerializedName("webrtc")
    private String webrtcStreamId;
    /**
     * 设备编码
     */
    private String gbId;

    /**
     * 车辆 1:小车 2:小鱼
     */
    private Integer types;


    /**
     * @return 车辆停用
     */
    public boolean isDisabled() {
        // Compares the unboxed status code with the constants above, so 0 means disabled.
        return status == ST_DISABLE;
    }

    public boolean isIdle() {
        return status == ST_IDLE;
    }
    public boolean isBusy() {
        return status == ST_ING;
    }

    /**
     * A null types gives false here and in isCar, so a vehicle can be neither fish nor car.
     */
    public boolean isFish() {
        return types != null && 2 == types;
    }
    public boolean isCar() {
        return types != null && 1 == types;
    }
}
