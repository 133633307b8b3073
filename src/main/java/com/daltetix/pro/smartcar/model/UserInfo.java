/*
 * Profile data read from several replies. Lombok generates its accessors, and because it is
 * Serializable it can go through Java serialization. gender and isPartner are plain ints whose
 * values the field comments give.
 */
package com.daltetix.pro.smartcar.model;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 用户信息：登录、绑定手机号、获取和修改资料时返回
 */
@Data
@ToString
public class UserInfo implements Serializable {
    // 主键
    private String guid;
    // 登录凭证
    private String token;
    // 手机号，为空时需先绑定手机号
    private String mobile;
    // 昵称
    private String nickName;
    // 头像
    private String headPic;
    /**
     * 0 保密，1 男，2 女
     */
    private int gender;
    private String birthday;
    private String area;
    // 积分
    private int point;
    // 飞币
    private String flyCoin;
    /**
     * 1 代理（合伙人），其他为普通用户
     */
    private int isPartner;
    // 等级名称与图标
    private String groupName;
    private String groupImage;
    // 未读消息数
    private int unreadNum;
}
