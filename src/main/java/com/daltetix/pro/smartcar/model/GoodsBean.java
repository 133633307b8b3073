/*
 * One points-mall item as plain data; Lombok generates its accessors, equals and toString.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * 积分商城商品
 */
@Data
@ToString
public class GoodsBean {
    private String guid;
    private String goodsName;
    // 商品图
    private String cover;
    // 商品介绍
    private String context;
    // 兑换所需积分
    private int score;
    // 价格（元）
    private String price;
}
