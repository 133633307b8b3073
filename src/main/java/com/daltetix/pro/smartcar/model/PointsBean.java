package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * Unlike NoticeBean, types and status are int codes here, so an unset value reads as 0, which is
 * neither listed code.
 */
@Data
@ToString
public class PointsBean {
    /**
     * guid
     */
    private String guid;

    /**
     * 会员Guid
     */
    private String memberGuid;
    /**
     * 积分
     */
    private int point;

    /**
     * 1 增加积分
     * 2 减少积分
     *
     */
    private int types;
    /**
     * 消息
     */
    private String remark;
    /**
     * 1 用户获取专家听单
     * 2 专家接单完成后
     */
    private String key;
    /**
     * 1 正常
     * 2 失效
     */
    private int status;
    /**
     * 添加时间
     */
    private String addTime;
    /**
     * 更新时间
     */
    private String updateTime;

    private String nickName; //用户名
    private String headPic; //专家头像
}
