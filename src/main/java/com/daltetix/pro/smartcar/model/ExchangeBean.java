/*
 * Holds one exchange record as Lombok data with accessors; the goods the record was for sit in the
 * nested GoodsItem.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * 兑换记录：兑换的商品和快递单号
 */
@Data
@ToString
public class ExchangeBean {
    /**
     * 快递单号，为空表示尚未发货
     */
    private String expressNo;
    private GoodsItem goodsItem;

    @Data
    @ToString
    public static class GoodsItem {
        private String goodsName;
        // 商品图
        private String pic;
        private String context;
        // 兑换所用积分
        private int score;
        // 金额（元）
        private String amount;
    }
}
