/*
 * Holds one site record mapped by Gson, with Lombok accessors, chained setters and a builder. It
 * also derives two values from its fields: a business-time label prefixed by status, and a rank
 * enum.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Builder
@ToString
@Accessors(chain = true)
public class SiteInfo implements Serializable {
    private String guid;
    /**
     * Gson reads and writes this field under the JSON key storeName.
     */
    @SerializedName("storeName")
    private String siteName;
    private String summary;
    private String contact;
    private String address;
    private String logo;
    private boolean verifyPwd;
    private Integer sort;
    private Integer status;
    private String positionX;
    private String positionY;
    private String context;
    private String addTime;
    private String content;
    private Integer rankStatus;
    private String businessTime;
    private Integer feeNum;
    private Integer workNum;
    private Integer stopNum;
    private Integer queueNum;
    private Integer drivingNum;
    private Boolean isFavorite;

    public String getBusinessTimeString() {
        // Status 0, 1 or 2 picks the label prefix. Any other value yields an empty string, and a
        // null status throws NullPointerException on unboxing.
        switch (status) {
            case 0: return "休息中 " + businessTime;
            case 1: return "空闲 " + businessTime;
            case 2: return "营业中 " + businessTime;
            default: return "";
        }
    }

    public RankType getRankType() {
        // A null, negative or too-large rankStatus falls back to NO instead of indexing past the
        // enum.
        if (rankStatus != null && rankStatus < RankType.values().length && rankStatus >= 0) {
            return RankType.values()[rankStatus];
        }
        return RankType.NO;
    }
}
