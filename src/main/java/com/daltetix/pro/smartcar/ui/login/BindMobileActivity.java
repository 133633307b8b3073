/*
 * Binds a phone number to the account identified by the token passed in the Intent, using an SMS
 * verification code and a referrer number. The code button sends an SMS request and, on success,
 * starts a 60-second countdown that disables the button and shows the seconds left; when the
 * countdown ends the button is enabled again. The register button checks the phone and code
 * fields, shows the loading indicator and calls bind, whose success hands the returned user to
 * LoginHelper.login. The generated binding class injects the views, and the BaseActivity hooks set
 * up the token, title, status bar and click handlers.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseActivity {

    /**
     * These field names must match the ones BindMobileActivity_ViewBinding assigns by view id.
     */
    @BindView(R.id.getVerificationCode)
    Button getVerificationCode;
    @BindView(R.id.referrNo)
    EditText referrNo;
    @BindView(R.id.registered)
    Button registered;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.verificationCode)
    EditText verificationCode;

    /**
     * Created on the first successful SMS request and reused after that.
     */
    private MyCount mTimeCount;

    /**
     * Intent中token的键名
     */
    public static final String BD_TOKEN = "token";

    /**
     * Read from the Intent in initUI and sent with bind; it is null if the caller put no extra
     * under BD_TOKEN.
     */
    private String token;
    /**
     * 验证规则:6-20位数字字母组合区分大小写
     */
    private final String PWD = "^(?![0-9]+$)(?![a-zA-Z]+$)[A-Za-z0-9\\W]{6,20}$";

    @Override
    public void initUI() {
        this.token = getIntent().getStringExtra(BD_TOKEN);
    }

    @Override
    public void bindView() {
        setTile(R.string.bind_mobile);
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only presence is checked, through StringUtil.stringNotNull; the number's format
                // is not checked here.
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                    return;
                }
                smscode(phone.getText().toString());
            }
        });

        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                    return;
                }

                // The referrer field is not checked and is sent as typed, which may be empty.
                if (!StringUtil.stringNotNull(verificationCode.getText().toString())) {
                    showTip("请确认验证码");
                    return;
                }
                // Each bind callback hides the loading indicator shown here.
                showLoading();
                bind(phone.getText().toString(), verificationCode.getText().toString(), referrNo.getText().toString());
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_bind_mobile;
    }

    /**
     *获取验证码
     */
    public void smscode(String phone){
        // Sends the mobile number with a fixed stype value in a map built by SendSmsRequest.
        HttpLayer.getInstance().getApi()
                .getSmscode(SendSmsRequest.builder().mobile(phone).stype("11").build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {

                    @Override
                    public void onSuccess(String data, String msg) {
                        showTip(getResources().getString(R.string.informationReminder));
                        // 60 * 1000 ms in total with a 1000 ms interval gives a countdown of about
                        // 60 seconds, updating the button once per second.
                        if (null == mTimeCount) {
                            mTimeCount = new MyCount(60 * 1000, 1000);
                        }
                        mTimeCount.start();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first. The null check covers an activity closed before any code was
        // sent.
        if (null != mTimeCount) {
            // cancel stops the countdown; onFinish then only restores the button's enabled state
            // and text.
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }

    /**
     * Drives the resend button: each tick disables it and shows the whole seconds left, and
     * onFinish enables it again with the resend text. The null checks cover the button field being
     * null, as it is after the binding's unbind.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (null != getVerificationCode) {
                getVerificationCode.setEnabled(true);
                getVerificationCode.setText(getResources().getString(R.string.resend));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != getVerificationCode) {
                getVerificationCode.setEnabled(false);
                // millisUntilFinished / 1000 is integer division, so 59500 ms remaining shows as
                // "(59)秒后重发".
                getVerificationCode.setText("(" + millisUntilFinished / 1000 + ")秒后重发");
            }
        }
    }

    //绑定手机号
    public void bind(String phone,String smscode,String pno){
        // Sends the Intent's token with the phone, the code and the referrer number. Every outcome
        // hides the loading indicator that the register click showed, and a failure or error also
        // shows the message.
        HttpLayer.getInstance().getApi()
                .bindMobile(token,phone,smscode,pno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo user, String msg) {
                        hideLoading();
                        LoginHelper.login(BindMobileActivity.this,user);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        showTip(msg);
                        hideLoading();
                    }
                }));
    }
}
