/*
 * Gson-mapped appointment record whose integer status is turned into a display label. The
 * constants define the status codes 1 to 5, and getStatusString maps each one to its own label.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
public class AppointmentRecord {

    /**
     * These codes must match the status values the server sends, since getStatusString checks
     * status against them directly.
     */
    public static final int WAITING = 1;
    public static final int READY = 2;
    public static final int TIMEOUT = 3;
    public static final int DONE = 4;
    public static final int CANCEL =5;


    private String guid;
    @SerializedName("reserveNo")
    private String no;
    @SerializedName("storeGuid")
    private String siteNo;
    @SerializedName("storeName")
    private String siteName;
    private int status;
    private String addTime;

    /**
     * Picks a label by matching status against the five constants; any other value, such as the
     * default 0, returns an empty string.
     */
    public String getStatusString() {

        String statusStr = "";

        switch (status) {

            case WAITING:
                statusStr = "排队中";
                break;

            case READY:
                statusStr = "已进场";
                break;

            case TIMEOUT:
                statusStr = "已逾期";
                break;

            case DONE:
                statusStr = "已完成";
                break;

            case CANCEL:
                statusStr = "已取消";
                break;
        }

        return statusStr;
    }

}
