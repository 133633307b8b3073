/*
 * Notice record built through Lombok's builder, with getters, setters and toString generated. Its
 * types and room codes are kept as strings, such as 1 for a warning and 2 for a notification.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@Builder
@ToString
public class NoticeBean {

    private String guid;

    /**
     *      * 1 表示警告
     *      *
     *      * 2 表示通知
     */
    private String types;

    private String content;

    private String isRead;

    private String addTime;

    private String title;

    /**
     * 1 系统通知
     * 2 个人历史通知
     */
    private String room;

    /**
     * 收多少钱
     */
    private String gets;

    private String reward;

    /**
     * 此笔订单获得积分
     */
    private String point;
    private String headPic; //专家头像
}
