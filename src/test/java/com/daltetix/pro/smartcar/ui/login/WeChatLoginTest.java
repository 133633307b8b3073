/*
 * Covers both directions of WeChat login: the authorization request that LoginActivity's chatLogin
 * starts, and how WXEntryActivity routes the answer it gets back. fromWeChat and answer build that
 * answer with WxData's state. The routing tests then wait for the entry screen to finish and check
 * the started activity and the stored token and mobile. A code of "wx" plus a fresh mobile yields
 * an account without a mobile, so codeOfAnAccountWithMobileSignsIn binds one through the Api
 * before handing the same code back.
 */
package com.daltetix.pro.smartcar.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.wxapi.WXEntryActivity;
import com.daltetix.pro.smartcar.wxapi.WxData;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/**
 * WeChat login: WxLogin sends the SDK's request, and the test plays WeChat's part by delivering its answer to
 * WXEntryActivity as WeChat does (the response's Bundle plus the SDK's message extras, with their checksum).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * One package name serves as the target of the outgoing request, the installed package and the
     * sender of the answer.
     */
    private static final String WECHAT = "com.tencent.mm";

    /** The intent WeChat sends back to WXEntryActivity with its answer. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, which becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + WxData.WEIXIN_APP_ID;
        // The checksum is computed from the same content, SDK version and package placed in the
        // extras above.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WECHAT));
    }

    private static SendAuth.Resp answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Uses WxData.STATE, the same state the outgoing request carries.
        resp.state = WxData.STATE;
        return resp;
    }

    @Test
    public void wxLoginSendsTheSdkRequestToWeChat() {
        StandIns.useServer();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.chatLogin.performClick();
        // Without the package installed, the click only shows the not-installed tip and starts
        // nothing.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        // WeChat's certificate, as the SDK checks it
        Class<?> comm = ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm");
        weChat.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(comm, "WX_APP_SIGNATURE"))};
        // Once the package with that signature is installed, the same click starts an activity in
        // it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        login.chatLogin.performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, request.getComponent().getPackageName());
        // Command type 1 is the SDK's authorization request; the scope and state come from WxData
        // and the sender is this app's package.
        assertEquals(1, request.getIntExtra("_wxapi_command_type", 0));
        assertEquals(WxData.SCOPE, request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals(WxData.STATE, request.getStringExtra("_wxapi_sendauth_req_state"));
        assertEquals(app.getPackageName(), request.getStringExtra("_mmessage_appPackage"));
    }

    @Test
    public void codeOfAnAccountWithoutMobileOpensBindMobile() {
        StandIns.useServer();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(answer(BaseResp.ErrCode.ERR_OK, "wx" + StandIns.newMobile()))).setup().get();
        StandIns.waitFor(entry::isFinishing);
        Intent bind = shadowOf(entry).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen receives the new account's token while nothing is stored yet; storing
        // happens after a mobile is bound there, as bindMobileForAnAccountWithoutOneSignsIn shows.
        assertFalse(bind.getStringExtra(BindMobileActivity.BD_TOKEN).isEmpty());
        assertTrue(ShareUtils.getString(entry, AuthStorage.DB_TOKEN).isEmpty());
    }

    @Test
    public void codeOfAnAccountWithMobileSignsIn() {
        StandIns.useServer();
        Api api = HttpLayer.getInstance().getApi();
        String code = "wx" + StandIns.newMobile();
        String mobile = StandIns.newMobile();
        // Sets up the account through the Api directly: the WeChat login creates it, a type "11"
        // code is requested for a new mobile, and that code binds the mobile, so the same WeChat
        // code now maps to an account with a mobile.
        UserInfo wx = api.wXlogin(code).blockingFirst().getData();
        api.getSmscode(SendSmsRequest.builder().mobile(mobile).stype("11").build().toMap()).blockingFirst();
        api.bindMobile(wx.getToken(), mobile, ApiServer.lastSmsCode(mobile, "11"), "").blockingFirst();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(answer(BaseResp.ErrCode.ERR_OK, code))).setup().get();
        StandIns.waitFor(entry::isFinishing);
        // This time the entry screen goes straight to MainActivity and stores the bound mobile and
        // a token.
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mobile, ShareUtils.getString(entry, AuthStorage.DB_MOBILE));
        assertFalse(ShareUtils.getString(entry, AuthStorage.DB_TOKEN).isEmpty());
    }

    @Test
    public void deniedAnswerShowsLoginFailed() {
        StandIns.useServer();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null))).setup().get();
        StandIns.waitFor(() -> true);
        // A denied answer shows the login-failed tip and starts no activity.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void answerWithoutACodeClosesTheScreen() {
        StandIns.useServer();
        // Each of these three error codes with no code is expected to finish the screen during
        // setup itself, with no wait; the assertion message names the failing code.
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(answer(errCode, null))).setup().get();
            assertTrue("errCode " + errCode, entry.isFinishing());
        }
    }
}
