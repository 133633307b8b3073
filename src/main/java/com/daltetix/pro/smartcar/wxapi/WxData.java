/*
 * Static WeChat settings: app id, login state and scope, plus a mutable KEY that WXpayUtils sets
 * before signing.
 */
package com.daltetix.pro.smartcar.wxapi;

public class WxData {
    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";//微信APPid
    public static final String  STATE = "wechat_sdk_demo_test_neng";
    //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
    public static final String SCOPE ="snsapi_userinfo";
    public static String  KEY="";


}
