/*
 * RankInfo holds one ranking entry, with Lombok generating its accessors. getRankModeString turns
 * the one-letter rankMode into a display label.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;

@Data
public class RankInfo {
    private String guid;
    private String storeGuid;
    private String memberGuid;
    private String nickName;
    private String headPic;
    private String storeName;
    private String rankMode;
    private String addTime;
    private String useTime;
    private String score;
    private Integer rankValue;
    private String rankTime;
    private Integer rankStatus;

    /**
     * Maps d, w and m to the day, week and month labels, and returns an empty string for any other
     * value. A null rankMode also gives an empty string, because equals is called on the literal.
     */
    public String getRankModeString(){
        if("d".equals(rankMode)){
            return "日排行";
        }else if("w".equals(rankMode)){
            return "周排行";
        }else if("m".equals(rankMode)){
            return "月排行";
        }
        return "";
    }
}
