/*
 * Drives the registration screen: it checks the phone, code, password and agreement inputs,
 * requests an SMS code, submits the registration and opens the agreement pages. The click handlers
 * read the annotated view fields, so those fields must be bound before setListener runs. Both
 * network calls subscribe on the io scheduler and deliver their callbacks on the main thread,
 * where the callbacks touch the UI. A successful SMS request starts a countdown that keeps the
 * send button disabled until the countdown ends or the activity is destroyed.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.verificationCode)
    EditText verificationCode;

    @BindView(R.id.getVerificationCode)
    Button getVerificationCode;

    @BindView(R.id.pwd)
    EditText pwd;

    @BindView(R.id.protocol)
    RadioButton protocol;

    @BindView(R.id.userAgreement)
    TextView userAgreement;

    @BindView(R.id.privacyPolicy)
    TextView privacyPolicy;

    @BindView(R.id.registered)
    Button registered;

    @BindView(R.id.referrNo)
    EditText referrNo;

    /**
     * Created on the first successful SMS request and reused for later ones; it stays null until
     * then, which onDestroy checks.
     */
    private MyCount mTimeCount;

    private final String PWD = "^(?![0-9]+$)(?![a-zA-Z]+$)[A-Za-z0-9\\W]{6,20}$"; //密码不能全为数字,字母,长度6-20


    @Override
    public void initUI() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void bindView() {
        setTile(R.string.title_register);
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
            public void onClick(View view) {
                // Only the phone field is checked here; any text that passes
                // StringUtil.stringNotNull is sent to the server unchanged.
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                }else {
                    smscode(phone.getText().toString());
                }
            }
        });

        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in the order phone, code, password, agreement; the first failure
                // shows its tip and nothing is sent. The referral number is not checked, so an
                // empty value is passed through.
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                } else if (!StringUtil.stringNotNull(verificationCode.getText().toString())) {
                    showTip("请确认验证码");
                } else if (!StringUtil.stringNotNull(pwd.getText().toString())) {
                    showTip("请输入密码");
                } else if (!protocol.isChecked()) {
                    showTip("请阅读用户协议，隐私政策");
                } else {
                    // The loading indicator shown here is hidden again in every callback of
                    // registered, including onNextError.
                    showLoading("注册");
                    registered(phone.getText().toString(), pwd.getText().toString(), verificationCode.getText().toString(), referrNo.getText().toString());
                }
            }
        });

        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bun = new Bundle();
                // The two link handlers open the same ProtocolActivity and differ only in the
                // "type" value they put in the bundle.
                bun.putString("type", "1");
                jumpActivity(ProtocolActivity.class, bun, false);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bun = new Bundle();
                bun.putString("type", "2");
                jumpActivity(ProtocolActivity.class, bun, false);
            }
        });
    }


    @Override
    public void toBack() {
        finish();
    }


    @SuppressLint("CheckResult")
    public void smscode(String mobile) {
        // Builds the SMS request from the mobile number and a fixed stype, then converts it to a
        // map for the API call.
        HttpLayer.getInstance().getApi().getSmscode(SendSmsRequest.builder().mobile(mobile).stype("11").build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String t, String msg) {
                        showTip(getResources().getString(R.string.informationReminder));
                        // The timer is built once with a 60000 ms total and a 1000 ms interval, so
                        // later successful requests call start on the same instance.
                        if (mTimeCount == null) {
                            mTimeCount = new RegisterActivity.MyCount(60000, 1000);
                        }
                        mTimeCount.start();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int status, String e) {

                    }

                }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks. Calling onFinish by hand afterwards re-enables the button
        // and restores its resend text, which cancel alone does not do.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // The null check skips the update when the button field has already been cleared.
            if (getVerificationCode != null) {
                getVerificationCode.setEnabled(true);
                getVerificationCode.setText(getResources().getString(R.string.resend));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getVerificationCode != null) {
                getVerificationCode.setEnabled(false);
                // Integer division drops the remainder: with 59500 ms left the label shows "(59)".
                getVerificationCode.setText("(" + millisUntilFinished / 1000 + ")" + "秒后重发");
            }

        }
    }

    @SuppressLint("CheckResult")
    public void registered(String phone, String pwd, String smscode, String referno) {
        // Phone, password, SMS code and referral number go to the API as separate arguments, in
        // that order.
        HttpLayer.getInstance().getApi().register(phone, pwd, smscode, referno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<Map<String,String>>() {
                    @Override
                    public void onSuccess(Map<String,String> t, String msg) {
                        // On success the server's message is shown, the loading indicator is
                        // hidden and the activity finishes.
                        showTip(msg);
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int status, String e) {
                        // Unlike onFailed, this callback only hides the loading indicator and
                        // shows no tip.
                        hideLoading();
                    }

                }));
    }
}
