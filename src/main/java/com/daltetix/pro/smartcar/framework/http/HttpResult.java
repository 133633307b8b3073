package com.daltetix.pro.smartcar.framework.http;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description 网络请求返回的报文
 * <p>
 * Two shapes are read by RxHttpResult: {"status", "result", "message"} and
 * {"statusCode", "success", "message", "data"}. A server may send either one.
 */
@Data
@NoArgsConstructor
public class HttpResult<T> {

    /**
     * 第一种报文：状态码，200表示成功
     */
    @SerializedName("status")
    private Integer status;

    /**
     * 第一种报文：数据
     */
    @SerializedName("result")
    private T result;

    /**
     * 第二种报文：状态码，200表示成功
     */
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * 第二种报文：是否成功
     */
    @SerializedName("success")
    private boolean success;

    /**
     * 第二种报文：数据
     */
    @SerializedName("data")
    private T data;

    /**
     * 提示信息（两种报文共用）
     */
    @SerializedName("message")
    private String message;
}
