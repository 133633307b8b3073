/*
 * Lets a user reset the password by phone. One button requests an SMS code and starts a 60-second
 * countdown that blocks resending. The submit button checks the form and then sends the phone, new
 * password and code to the server. Both requests run on an IO thread and report back on the main
 * thread through RxHttpResult callbacks. The countdown timer is created and started by the code
 * request's success callback and stopped in onDestroy.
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
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @ClassName: ForgetPwdActivity
 * @Description: 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.verificationCode)
    EditText verificationCode;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.enterTheNewPasswordAgain)
    EditText enterTheNewPasswordAgain;
    @BindView(R.id.submit_login)
    Button submitLogin;
    @BindView(R.id.getVerificationCode)
    Button getVerificationCode;


    private final String PWD = "^(?![0-9]+$)(?![a-zA-Z]+$)[A-Za-z0-9\\W]{6,20}$";

    /****************倒计时****************/
    private MyCount mTimeCount;
    /**
     * Drives the resend button: each tick disables it and shows the whole seconds left, and the
     * finish enables it again. Both null checks cover ticks that arrive after the binding's unbind
     * has set the view fields to null.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            if (getVerificationCode != null) {
                getVerificationCode.setEnabled(true);
                getVerificationCode.setText(getResources().getString(R.string.resend));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (getVerificationCode != null) {
                getVerificationCode.setEnabled(false);
                // Integer division truncates, so 59400 ms left shows (59). With a 1000 ms interval
                // the label counts down about once a second.
                getVerificationCode.setText("(" + millisUntilFinished / 1000 + ")秒后重发");
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initUI() {
        initTitle("忘记密码",getResources().getDrawable(R.mipmap.back_black),getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(ForgetPwdActivity.this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(ForgetPwdActivity.this,true,true);
    }

    @Override
    public void bindView() {

    }

    @Override
    public void setListener() {
        getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code request needs only a non-empty phone; the format is not checked here.
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                    return;
                }
                smscode(phone.getText().toString());
            }
        });

        submitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, so only one tip
                // appears. For example, password abc123 with confirmation abc124 passes the empty
                // checks and stops at the mismatch tip before the code is checked.
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                    return;
                }

                if (!StringUtil.stringNotNull(pwd.getText().toString())) {
                    showTip("请输入密码");
                    return;
                }

                if (!StringUtil.stringNotNull(enterTheNewPasswordAgain.getText().toString())) {
                    showTip("请确认输入密码");
                    return;
                }

                if (!enterTheNewPasswordAgain.getText().toString().equals(pwd.getText().toString())) {
                    showTip("请输入一致的密码");
                    return;
                }

                if (!StringUtil.stringNotNull(verificationCode.getText().toString())) {
                    showTip("请输入验证码");
                    return;
                }

                // The loading indicator is hidden again only in forgetpwd's failure and error
                // callbacks; on success the activity finishes instead.
                showLoading();
                forgetpwd(phone.getText().toString(),pwd.getText().toString(),verificationCode.getText().toString());
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }


    public void smscode(String mobile) {
        // The phone and stype 12 are sent as a map. LoginActivity makes the same call with stype
        // 11.
        HttpLayer.getInstance().getApi().getSmscode(SendSmsRequest.builder().mobile(mobile).stype("12").build().toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String message) {
                showTip(getResources().getString(R.string.informationReminder));
                // The timer is created once and then reused. The button stays disabled while the
                // timer counts, so a new start normally follows an earlier finish.
                if (mTimeCount == null) {
                    mTimeCount = new MyCount(60000, 1000);
                }
                mTimeCount.start();
            }

            @Override
            public void onFailed(int code, String message) {
                showTip(message);
            }

            // Errors show no tip here; this request never showed a loading indicator, so there is
            // nothing to hide.
            @Override
            public void onNextError(int code, String message) {
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code was requested. It is cancelled, and onFinish is called
        // directly to put the button back to its resend state.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }

    public void forgetpwd(String mobile,String password, String vcode) {
        // The phone, new password and code go as three separate arguments, unlike the map used for
        // the SMS request.
        HttpLayer.getInstance().getApi().forgetpwd(mobile, password, vcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String message) {
                showTip("修改成功");
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoading();
                showTip(message);
            }

            @Override
            public void onNextError(int code, String message) {
                // Hides the loading indicator without a tip, unlike onFailed, which also shows the
                // server message.
                hideLoading();
            }
        }));
    }

}
