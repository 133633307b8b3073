package com.daltetix.pro.smartcar.framework.http;

/**
 * Description 网络请求异常状态类
 */
public class ApiErrorCode {

    /**未认证或过期*/
    public static final int UNAUTHORIZED_PAST = 401;
    /**查询重复*/
    public static final int USER_REPETITION_FILTER = 4003;
    /**用户重复*/
    public static final int USER_REPETITION = 4005;

}
