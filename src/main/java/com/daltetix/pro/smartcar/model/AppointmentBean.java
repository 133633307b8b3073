/*
 * Gson-mapped appointment entry built by builder. The JSON keys reserveNo, storeGuid, storeName
 * and addTime fill the renamed fields; all other fields match their JSON keys.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
public class AppointmentBean {

    private String guid;
    @SerializedName("reserveNo")
    private String no;
    @SerializedName("storeGuid")
    private String siteNo;
    @SerializedName("storeName")
    private String siteName;
    private String carName;
    @SerializedName("addTime")
    private String time;
    private int latencyTime;
    private int status;
    private int waitNum;


}
