/*
 * Builds and sends WeChat payment requests. pay first calls judgeCanGo, which lazily creates one
 * shared IWXAPI and PayReq through getWXAPI. genPayReq then fills that request from the server's
 * order info, stores the order's key in WxData.KEY and signs the request, and the signed request
 * goes to the SDK.
 */
package com.daltetix.pro.smartcar.wxapi;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.model.BasePayOrderInfo;
import com.daltetix.pro.smartcar.utils.MD5Utils;
import com.daltetix.pro.smartcar.utils.OkHttpParamUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

public class WXpayUtils {
    /**
     * Both are created together in getWXAPI, so req stays null until getWXAPI has run.
     */
    private static IWXAPI iwxapi;
    private static PayReq req;

    public static IWXAPI getWXAPI() {
        if (iwxapi == null) {
            // Uses the application instance as context, so no activity is held.
            iwxapi = WXAPIFactory.createWXAPI(SmartCarApplication.instance, null);
            req = new PayReq();
            iwxapi.registerApp(WxData.WEIXIN_APP_ID);
        }
        return iwxapi;
    }

    private static long genTimeStamp() {
        // Converts milliseconds to whole seconds, e.g. 12345678 ms becomes 12345.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Appends key=value& for each parameter in list order, then key=KEY, then takes the MD5 and
     * upper-cases it, e.g. appid=A&noncestr=N&...&timestamp=T&key=K. List order is exactly what
     * gets hashed.
     */
    private static String genAppSign(List<OkHttpParamUtils.Param> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).key);
            sb.append('=');
            sb.append(params.get(i).value);
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WxData.KEY);

        // getBytes uses the platform default charset.
        String appSign = MD5Utils.getMessageDigest(sb.toString().getBytes());
        return appSign.toUpperCase();
    }

    private static void genPayReq(BasePayOrderInfo orderInfo) {
        req.appId = WxData.WEIXIN_APP_ID;
        req.partnerId = orderInfo.getPartner();  //需要从bean传值
        req.prepayId = orderInfo.getPrepay_id();  //需要从bean传值
        req.packageValue = "Sign=WXPay";
        req.nonceStr = orderInfo.getNonce_str();  //需要从bean传值

        req.timeStamp = String.valueOf(genTimeStamp());
        // This must come before genAppSign below, which reads WxData.KEY.
        WxData.KEY = orderInfo.getKey();  //API秘钥，需要从bean传值

        List<OkHttpParamUtils.Param> signParams = new LinkedList<>();
        // The six fields are added in alphabetical key order, and that order is the order they are
        // hashed in.
        signParams.add(new OkHttpParamUtils.Param("appid", req.appId));
        signParams.add(new OkHttpParamUtils.Param("noncestr", req.nonceStr));
        signParams.add(new OkHttpParamUtils.Param("package", req.packageValue));
        signParams.add(new OkHttpParamUtils.Param("partnerid", req.partnerId));
        signParams.add(new OkHttpParamUtils.Param("prepayid", req.prepayId));
        signParams.add(new OkHttpParamUtils.Param("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);
    }

    /**
     * 微信支付
     *
     * @param orderInfo 数据bean
     */
    public static void pay(BasePayOrderInfo orderInfo) {
        // judgeCanGo also initialises iwxapi and req, which genPayReq and sendReq depend on.
        if (judgeCanGo()) {
            genPayReq(orderInfo);
            iwxapi.registerApp(WxData.WEIXIN_APP_ID);
            iwxapi.sendReq(req);
        }
    }

    /**
     * 初始化微信API，始终允许拉起支付
     */
    private static boolean judgeCanGo() {
        getWXAPI();
        return true;
    }
}
