package com.daltetix.pro.smartcar.wxapi;

import android.widget.Toast;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat sign-in. WeChat answers through WXEntryActivity with the code that the server
 * exchanges for the user.
 */
public class WxLogin {

    public static void longWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(SmartCarApplication.getInstance(), WxData.WEIXIN_APP_ID, true);
        api.registerApp(WxData.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(SmartCarApplication.getInstance(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WxData.SCOPE;
        req.state = WxData.STATE;
        api.sendReq(req);
    }
}
