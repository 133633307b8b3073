/*
 * Shares a web page link to WeChat through the WeChat Open SDK, with a title, a description and a
 * thumbnail. The two public methods differ only in the scene they pass to share. share registers
 * the app ID, stops with a toast when WeChat is not installed, scales the bitmap to a 120 by 120
 * thumbnail and sends the request; no result is returned here.
 */
package com.daltetix.pro.smartcar.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to a WeChat chat or to Moments. WeChat reports the outcome to
 * WXEntryActivity.
 */
public class WxShareUtils {

    /**
     * Side of the square thumbnail, small enough to stay under WeChat's thumbnail size limit.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Shares to a chat.
     */
    public static void shareWeb(Context context, String appId, String webUrl, String title, String content, Bitmap bitmap) {
        share(context, appId, webUrl, title, content, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares to Moments.
     */
    public static void shareWebFriend(Context context, String appId, String webUrl, String title, String content, Bitmap bitmap) {
        share(context, appId, webUrl, title, content, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share(Context context, String appId, String webUrl, String title, String content, Bitmap bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app ID is registered before the installed check and before sendReq.
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // Width and height are both forced to THUMB_SIZE, so a bitmap that is not square is
        // stretched, for example 400 by 200 becomes 120 by 120.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the millisecond clock, which gives each share
        // request its own tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat, WXSceneTimeline to Moments.
        req.scene = scene;
        api.sendReq(req);
    }
}
