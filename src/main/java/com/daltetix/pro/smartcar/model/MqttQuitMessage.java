/*
 * Holds a vehicle's disconnect report: timestamp, message id, output text and a result flag, with
 * chained Lombok setters.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 车辆连接下线消息
 */
@Data
@Accessors(chain = true)
public class MqttQuitMessage {
    private Long timestamp; //时间戳
    private String messageId; //消息ID
    private String output; //下线消息
    private boolean success; //下线结果

}
