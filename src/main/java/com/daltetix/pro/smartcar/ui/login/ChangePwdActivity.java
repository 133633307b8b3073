/*
 * Lets a signed-in user change the login password. The number stored under "mobile" is shown, the
 * old and new password fields are checked for presence, and changepwd sends both values with the
 * token stored under "token", both read through ShareUtils. On success the server message is shown
 * and the screen closes; on failure the message is shown and the screen stays open.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Desciption: 修改密码
 */
public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.pwd)
    EditText pwd;
    /**
     * Its text is passed to changepwd as the new password, and pwd's text as the old one.
     */
    @BindView(R.id.enterTheNewPasswordAgain)
    EditText enterTheNewPasswordAgain;
    @BindView(R.id.submit_login)
    Button submitLogin;

    /**
     * 验证规则:6-20位数字字母组合区分大小写
     */
    private final String PWD = "^(?![0-9]+$)(?![a-zA-Z]+$)[A-Za-z0-9\\W]{6,20}$";

    @Override
    public void initUI() {
        initTitle("修改密码", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {
        // Shows the number saved under "mobile"; the field is a TextView, so it is only displayed.
        phone.setText(ShareUtils.getString(this,"mobile"));
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        submitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, through StringUtil.stringNotNull, before both values
                // go to changepwd.
                if (!StringUtil.stringNotNull(pwd.getText().toString())) {
                    showTip("请输入旧密码");
                    return;
                }

                if (!StringUtil.stringNotNull(enterTheNewPasswordAgain.getText().toString())) {
                    showTip("请输入新密码");
                    return;
                }
                changepwd(pwd.getText().toString(), enterTheNewPasswordAgain.getText().toString());
            }
        });
    }


    @Override
    public void toBack() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_change_forget_pwd;
    }


   //修改登录密码
    public void changepwd(String oldPassword,String password){
        // Sends the saved token with the old and new passwords; the results arrive on the main
        // thread, where the callbacks show tips and can close the screen.
        HttpLayer.getInstance().getApi()
                .changepwd(ShareUtils.getString(this,"token"),oldPassword,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {

                    @Override
                    public void onSuccess(String data, String msg) {
                        // Shows the server message, then finish() closes the screen.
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
                    public void onNextError(int code, String msg) {
                        hideLoading();

                    }
                }));
    }
}
