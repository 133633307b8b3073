/*
 * Lets the user change the profile nickname through a single text box and a submit button. The
 * BaseActivity hooks set the layout, title bar, status bar colours and click handler, and bindView
 * has nothing to attach. On submit, a trimmed nickname that is empty is rejected. Otherwise it
 * becomes the nick field of a UserInfoEditRequest, sent via HttpLayer on an IO thread with results
 * handled on the main thread, and success shows the server message and closes the screen.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.UserInfoEditRequest;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ChangeNickNameActivity extends BaseActivity {

    @BindView(R.id.enterANickname)
    EditText enterANickname;
    @BindView(R.id.submitNickname)
    Button submitNickname;

    @Override
    public int setLayout() {
        return R.layout.activity_change_nickname;
    }

    @Override
    public void initUI() {
        initTitle("修改昵称",getResources().getDrawable(R.mipmap.back_black),getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));

    }

    @Override
    public void bindView() {

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        submitNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    @Override
    public void toBack() {
        finish();
    }

    private void submit(){
        String nickname = enterANickname.getText().toString().trim();
        // Trimmed input made only of spaces counts as empty and shows a prompt instead of sending
        // anything.
        if (TextUtils.isEmpty(nickname)) {
            showTip("请输入昵称");
            return;
        }
        // Only nick is set on the builder, so the request carries just the new nickname.
        Map<String,Object> params = UserInfoEditRequest.builder()
                .nick(nickname)
                .build()
                .toMap();
        setUserInformation(params);
    }

    public void setUserInformation(Map<String, Object> params) {
        // The request is subscribed on IO and observed on the main thread, so the callbacks can
        // update views and finish the activity.
        HttpLayer.getInstance().getApi().setUserInformation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>(){

                    @Override
                    public void onSuccess(UserInfo s,String msg) {
                        hideLoading();
                        showTip(msg);
                        finish();
                    }

                    @Override
                    public void onFailed(int code,String message) {
                        hideLoading();
                        showTip(message);

                    }

                    @Override
                    public void onNextError(int code,String message) {
                        hideLoading();

                    }
                }));
    }
}
