/*
 * Holds one banner's id, name, image address and link address as plain data.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;

/**
 * Lombok generates the accessors, equals, hashCode and toString.
 */
@Data
public class BannerBean {
    // 图片id
    private String id;
    // 名称
    private String name;
    // 图片地址
    private String picUrl;
    // 链接地址
    private String linkUrl;
}
