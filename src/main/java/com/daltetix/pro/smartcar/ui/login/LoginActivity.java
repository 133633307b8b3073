/*
 * Signs a user in by password, by SMS code, through WeChat or through Alipay, and opens the
 * forgotten-password and registration screens. Two tab labels switch the visible form and the
 * isPwdLogin flag. The submit button reads that flag to pick which field to require and whether
 * pwdLogin or smsLogin runs. A successful login hands the returned UserInfo to LoginHelper. Every
 * onResume shows a privacy dialog until the user has agreed, and the SMS countdown timer is
 * created on the first code request and stopped in onDestroy.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.alipay.AliPayUtils;
import com.daltetix.pro.smartcar.framework.LoginTask;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.framework.ui.widget.ClickSpan;
import com.daltetix.pro.smartcar.framework.ui.widget.TouchMovementMethod;
import com.daltetix.pro.smartcar.framework.utils.ActivityUtils;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.StringUtil;
import com.daltetix.pro.smartcar.wxapi.WxLogin;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.phone)
    EditText mUserNameView;
    @BindView(R.id.pwd)
    EditText mPwdView;
    @BindView(R.id.submit_login)
    Button mSubmitView;
    @BindView(R.id.tv_forget_password)
    TextView mForgetPwdView;
    @BindView(R.id.signUpNow)
    TextView mSignUpNowView;


    @BindView(R.id.tv_account_login)
    TextView accountLoginView;
    @BindView(R.id.tv_sms_login)
    TextView smsLoginView;
    @BindView(R.id.ll_sms)
    LinearLayout smsView;
    @BindView(R.id.ll_password)
    LinearLayout pwdView;
    @BindView(R.id.verificationCode)
    EditText verificationCode;
    @BindView(R.id.getVerificationCode)
    TextView getVerificationCode;
    @BindView(R.id.chatLogin)
    LinearLayout chatLogin;
    @BindView(R.id.alipayLogin)
    LinearLayout alipayLogin;
    /**
     * True means the password form is active. Only the two tab listeners change it, and the submit
     * listener reads it.
     */
    private boolean isPwdLogin = true;

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(LoginActivity.this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(LoginActivity.this,true,true);
    }

    @Override
    public void bindView() {

    }

    @Override
    public void setListener() {
        // The WeChat button hands off to WxLogin.longWx() and keeps no state on this screen.
        chatLogin.setOnClickListener(view -> WxLogin.longWx());
        alipayLogin.setOnClickListener(view -> getSignStr());
        // Each tab sets both label colours, swaps which form is visible and updates isPwdLogin, so
        // all three always change together.
        accountLoginView.setOnClickListener(view -> {
            accountLoginView.setTextColor(getResources().getColor(R.color.color_FF043A));
            smsLoginView.setTextColor(getResources().getColor(R.color.color_999999));
            pwdView.setVisibility(View.VISIBLE);
            smsView.setVisibility(View.GONE);
            isPwdLogin = true;
        });

        smsLoginView.setOnClickListener(view -> {
            accountLoginView.setTextColor(getResources().getColor(R.color.color_999999));
            smsLoginView.setTextColor(getResources().getColor(R.color.color_FF043A));
            pwdView.setVisibility(View.GONE);
            smsView.setVisibility(View.VISIBLE);
            isPwdLogin = false;
        });

        getVerificationCode.setOnClickListener(view -> {
            if (!StringUtil.stringNotNull(mUserNameView.getText().toString())) {
                showTip("请输入手机号");
                return;
            }
            smscode(mUserNameView.getText().toString());
        });

        // The phone is required in both modes; after that only the active mode's field is checked.
        // For example, in SMS mode an empty password is ignored, while an empty code stops with a
        // tip.
        mSubmitView.setOnClickListener(view -> {
            if (!StringUtil.stringNotNull(mUserNameView.getText().toString())) {
                showTip("请输入手机号");
                return;
            }

            if (isPwdLogin) {
                if (!StringUtil.stringNotNull(mPwdView.getText().toString())) {
                    showTip("请输入密码");
                    return;
                }
            } else {
                if (!StringUtil.stringNotNull(verificationCode.getText().toString())) {
                    showTip("请输入验证码");
                    return;
                }
            }

            // The loading indicator is hidden in the failure and error callbacks; on success
            // LoginHelper.login takes over.
            showLoading("登录");
            if (isPwdLogin) {
                pwdLogin(mUserNameView.getText().toString(), mPwdView.getText().toString());
            } else {
                smsLogin(mUserNameView.getText().toString(), verificationCode.getText().toString());
            }
        });

        mForgetPwdView.setOnClickListener(view -> {// 忘记密码
            jumpActivity(ForgetPwdActivity.class, false);
        });

        mSignUpNowView.setOnClickListener(view -> {
            jumpActivity(RegisterActivity.class, false);
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * Alipay login takes three steps. It fetches a sign string using the stored token, lets
     * AliPayUtils authorize with it and return an auth code, then sends that code to the server.
     * If the returned user has a non-blank mobile the login completes; otherwise the returned
     * token is passed to BindMobileActivity so a phone can be bound first.
     */
    public void getSignStr() {
        // Only onSuccess is overridden for the sign request, so any failure handling comes from
        // SimpleHttpCallback.
        HttpLayer.getInstance().getApi().getAlipaySign(AuthStorage.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<String>() {
            @Override
            public void onSuccess(String sign, String message) {
                AliPayUtils.login(LoginActivity.this, sign, new AliPayUtils.Back() {
                    @Override
                    public void success(String authCode) {
                        HttpLayer.getInstance().getApi().alipaylogin(authCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo info, String message) {
                                // isNotBlank treats a null, empty or whitespace-only mobile the
                                // same way, so each of them leads to the bind screen.
                                if (StringUtils.isNotBlank(info.getMobile())) {
                                    LoginHelper.login(LoginActivity.this, info);
                                }else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(BindMobileActivity.BD_TOKEN, info.getToken());
                                    ActivityUtils.jumpActivity(LoginActivity.this, BindMobileActivity.class, bundle, true);
                                }
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                showTip(message);
                            }

                            @Override
                            public void onNextError(int code, String message) {
                                showTip(message);
                            }
                        }));
                    }

                    @Override
                    public void failed() {
                        showTip("授权失败!");
                    }
                });
            }
        }));
    }

    public void smscode(String mobile) {
        // Same request as on the reset screen, except that stype is 11.
        HttpLayer.getInstance().getApi().getSmscode(SendSmsRequest.builder().mobile(mobile).stype("11").build().toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String message) {
                showTip(getResources().getString(R.string.informationReminder));
                // The timer is created once and reused. The code button is disabled while it
                // counts, so a restart normally follows a finish.
                if (mTimeCount == null) {
                    mTimeCount = new MyCount(60000, 1000);
                }
                mTimeCount.start();
            }

            @Override
            public void onFailed(int code, String message) {
                showTip(message);
            }

            // Errors show nothing here; this request never showed a loading indicator.
            @Override
            public void onNextError(int code, String message) {
            }
        }));
    }

    public void pwdLogin(String mobile, String password) {
        // The phone and password are sent as a map built from LoginRequest, with the code left
        // unset.
        HttpLayer.getInstance().getApi().pwdLogin(LoginRequest.builder().mobile(mobile).password(password).build().toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info, String message) {
                LoginHelper.login(LoginActivity.this, info);
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoading();
                showTip(message);
            }

            @Override
            public void onNextError(int code, String message) {
                hideLoading();
            }
        }));
    }

    public void smsLogin(String mobile, String code) {
        // Same flow as pwdLogin, with the SMS code in place of the password.
        HttpLayer.getInstance().getApi().smsLogin(LoginRequest.builder().mobile(mobile).code(code).build().toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info, String message) {
                LoginHelper.login(LoginActivity.this, info);
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoading();
                showTip(message);
            }

            @Override
            public void onNextError(int code, String message) {
                hideLoading();
            }
        }));
    }

    /****************1分钟倒计时****************/
    private MyCount mTimeCount;

    /**
     * Same countdown as on the reset screen. Ticks disable the code button and show whole seconds
     * left (59400 ms shows 59), and the finish enables it again with the resend text. The null
     * checks cover ticks that arrive after unbind has cleared the view fields.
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
                getVerificationCode.setText("(" + millisUntilFinished / 1000 + ")秒后重发");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the user logged in, declined the privacy terms or backed
        // out.
        LoginTask.onLoginClosed();
        // Stops the countdown and puts the button back to its resend state, but only if a code was
        // ever requested.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog comes back after the user returns from another
        // screen, until they agree.
        showPrivacyDialog();
    }

    //同意隐私协议
    Dialog dialog = null;

    public void showPrivacyDialog() {
        // The stored flag defaults to false. While it is true the method returns at once, and only
        // the agree button sets it.
        boolean isAgreePrivacy = ShareUtils.getBoolean(this, "isAgreePrivacy", false);
        if (isAgreePrivacy) {
            return;
        }
        // Keeps a second dialog from stacking on top when onResume fires while one is already
        // showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        Button btn_agree = view.findViewById(R.id.btn_agree);
        TextView btn_disagree = view.findViewById(R.id.btn_disagree);
        TextView tv_content = view.findViewById(R.id.tv_content);

        String text = getResources().getString(R.string.privacy_desp);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
// 点击跳转
        int startIndex = text.indexOf("《用户协议》");
        // Both bracketed titles are six characters long including the brackets, so each span runs
        // from its indexOf result to that index plus 6. The user agreement link passes type 1 to
        // ProtocolActivity and the privacy link passes type 2.
        int color = Color.parseColor("#FF043A");
        int highcolor = Color.parseColor("#80FF043A");
        builder.setSpan(new ClickSpan(color, highcolor) {
            @Override
            public void onMultiClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                jumpActivity(ProtocolActivity.class, bundle, false);
            }
        }, startIndex, startIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int endIndex = text.indexOf("《隐私政策》");
        builder.setSpan(new ClickSpan(color, highcolor) {
            @Override
            public void onMultiClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                jumpActivity(ProtocolActivity.class, bundle, false);
            }
        }, endIndex, endIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(builder);
// 开始响应点击事件
        tv_content.setMovementMethod(new TouchMovementMethod());
        //去掉setMovementMethod后，点击后会有一个灰色的背景，去掉即可
        tv_content.setHighlightColor(getResources().getColor(R.color.transparent));

        btn_agree.setOnClickListener((View v) -> {
            // The flag is stored before the dialog closes, so later resumes return early.
            ShareUtils.putBoolean(this, "isAgreePrivacy", true);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        btn_disagree.setOnClickListener((v) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Declining closes the login screen as well as the dialog.
            finish();
        });

        AlertDialog.Builder builder1;
        // On API level 11 and above the holo light dialog theme is used; below that the builder's
        // default theme applies.
        if (Build.VERSION.SDK_INT >= 11) {
            builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder1 = new AlertDialog.Builder(this);
        }
        builder1.setInverseBackgroundForced(true);
        builder1.setView(view);
        dialog = builder1.show();
        // Taps outside the dialog do not dismiss it, so the user has to use one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Walks two parents up from the custom content view to recolor the dialog's
            // surrounding panel. If the view is not found or the hierarchy differs, the exception
            // is caught and the dialog still shows.
            View bottomButtonView = dialog.getWindow().getDecorView().findViewById(R.id.contentDialog);
            View bottomWhiteView = (View) bottomButtonView.getParent().getParent();
            bottomWhiteView.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        } catch (Exception e) {
            // background tweak is cosmetic only
        }
    }

}
