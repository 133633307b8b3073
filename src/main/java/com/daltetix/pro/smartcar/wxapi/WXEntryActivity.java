/*
 * Receives the results of WeChat SDK login and share requests. onCreate and onNewIntent hand the
 * current intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp
 * branches on the error code and then on the response type. A successful login passes the returned
 * code to loginHandle, which asks the server to log in and then either logs the user in or opens
 * BindMobileActivity. A successful share is reported to the server, and a denied or cancelled
 * response shows a failure toast before closing.
 */
package com.daltetix.pro.smartcar.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.LoginTask;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.utils.ActivityUtils;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.login.BindMobileActivity;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Compared against BaseResp.getType() in onResp to choose between the login and share
     * branches.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    private Handler handler;
    /**
     * Created in onCreate and reused by onNewIntent, which relies on it already being set.
     */
    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        handler = new Handler();
        // The true argument asks the SDK to check the app's signature.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, WxData.WEIXIN_APP_ID, true);
        // Makes the SDK parse the launching intent and call onReq or onResp on this activity.
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent, because the running
        // activity is reused rather than recreated.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("-----", "onReq: " + baseReq);
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    /*负责获取第三方登录凭证Code值*/
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("-----", "errStr: " + baseResp.errStr);
        Log.e("-----", "openId: " + baseResp.openId);
        Log.e("-----", "transaction: " + baseResp.transaction);
        Log.e("-----", "errCode: " + baseResp.errCode);
        Log.e("-----", "getType: " + baseResp.getType());
        Log.e("-----", "checkArgs: " + baseResp.checkArgs());

        // Denied and cancelled share the failure branch, success branches on the response type,
        // and any other error code just closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                // Only a share response gets the share-failure message; a login or any other type
                // gets the login-failure message.
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {//1是登录 2是分享
                    UIUtils.runOnUIToast("分享失败");
                } else {
                    UIUtils.runOnUIToast("登录失败");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code，交给服务器登录
                        String code = ((SendAuth.Resp) baseResp).code;
                        // The cast above relies on a type-1 response arriving as a SendAuth.Resp.
                        // Unlike the other branches, this one does not call finish; what happens
                        // next is left to loginHandle's callbacks.
                        loginHandle(code);
                        Log.e("--------", "code received");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        // The report request runs on an io thread and delivers its result on the
                        // main thread. Its callbacks are empty, so the result is ignored, and
                        // finish below runs without waiting for it.
                        UIUtils.runOnUIToast("微信分享成功");
                        //上报微信分享兑换
                        HttpLayer.getInstance()
                                .getApi()
                                .wxShareReport(AuthStorage.getToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                                    @Override
                                    public void onSuccess(String data, String msg) {

                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {

                                    }

                                    @Override
                                    public void onNextError(int code, String msg) {

                                    }
                                }));

                        finish();
                        break;
                    // A successful response of any other type just closes the activity.
                    default:
                        finish();
                        break;
                }
                break;
            default:
                finish();
                break;
        }
    }

    /*登录*/
    private void loginHandle(String code) {
        // Sends the auth code to the server on an io thread and handles the reply on the main
        // thread, so the callbacks can show toasts and start activities.
        HttpLayer.getInstance()
                .getApi()
                .wXlogin(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo model, String msg) {
                        // A non-blank mobile means the account can log in directly. A blank or
                        // null mobile counts as missing, so the user is sent to bind a phone, and
                        // the server token is passed under BD_TOKEN.
                        if (StringUtils.isNotBlank(model.getMobile())) {
                            LoginHelper.login(WXEntryActivity.this, model);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString(BindMobileActivity.BD_TOKEN, model.getToken());
                            ActivityUtils.jumpActivity(WXEntryActivity.this, BindMobileActivity.class, bundle, true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) //回调方法
                    {
                        // Shows the server's message and then closes the activity.
                        Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // On this path the activity is not finished here; it is handed to
                        // LoginTask.ExitLogin instead.
                        LoginTask.ExitLogin(WXEntryActivity.this);
                    }
                }));
    }

    private void getUserMesg(String token, String openid) {
    }
}
