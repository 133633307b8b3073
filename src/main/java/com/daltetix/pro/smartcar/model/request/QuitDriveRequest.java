/*
 * Request body for ending a drive session with a car, with static factories that fill in the car
 * id and, except for normal, a fixed exception reason.
 */
package com.daltetix.pro.smartcar.model.request;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class QuitDriveRequest extends ApiRequest {
    @SerializedName("telecarGuid")
    private String carNo;
    /**
     * Reason for leaving the drive: null when built by normal, and a fixed Chinese message
     * (vehicle fault, no video stream or forced exit) when built by the other factories.
     */
    private String exception;

    /**
     * Ordinary exit, so no exception text is set and the field stays null.
     */
    public static QuitDriveRequest normal(String carNo) {
        return builder()
                .carNo(carNo)
                .build();
    }

    public static QuitDriveRequest trouble(String carNo) {
        return builder()
                .carNo(carNo)
                .exception("车辆故障")
                .build();
    }

    public static QuitDriveRequest nostream(String carNo) {
        return builder()
                .carNo(carNo)
                .exception("无法获取视频流")
                .build();
    }

    public static QuitDriveRequest force(String carNo) {
        return builder()
                .carNo(carNo)
                .exception("强制退出")
                .build();
    }
}
