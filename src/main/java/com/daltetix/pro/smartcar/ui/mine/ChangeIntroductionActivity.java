/*
 * Lets the user edit a profile introduction through a text box with a live character counter and a
 * submit button. The BaseActivity hooks set the layout, title bar, counter listener, status bar
 * colours and click handler. On submit, the trimmed text is checked for emptiness and placed in a
 * UserInfoEditRequest as its autograph field. It is then sent through HttpLayer on an IO thread,
 * with results handled on the main thread, and a successful save shows the server message and
 * closes the screen.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ChangeIntroductionActivity extends BaseActivity {

    @BindView(R.id.inputIntroduction)
    EditText inputIntroduction;
    @BindView(R.id.currentWordCount)
    TextView currentWordCount;
    @BindView(R.id.totalWords)
    TextView totalWords;
    @BindView(R.id.submitNickname)
    Button submitNickname;

    @Override
    public int setLayout() {
        return R.layout.activity_change_introduction;
    }

    @Override
    public void initUI() {
        initTitle("修改简介",getResources().getDrawable(R.mipmap.back_black),getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {
        inputIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length in UTF-16 chars with spaces included, while
                // submit trims, so typing "  hi " shows 5 but sends "hi".
                currentWordCount.setText(s.toString().length()+"");
            }
        });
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
        String introduction = inputIntroduction.getText().toString().trim();
        // Input is trimmed first, so text made only of spaces is rejected here as empty and no
        // request is sent.
        if (TextUtils.isEmpty(introduction)) {
            showTip("请输入简介");
            return;
        }
        // Only the autograph field is set on the builder, so this request carries the introduction
        // alone.
        Map<String,Object> params = UserInfoEditRequest.builder()
                .autograph(introduction)
                .build()
                .toMap();
        setUserInformation(params);
    }

    public void setUserInformation(Map<String, Object> params) {
        // Work is subscribed on the IO scheduler and observed on the main thread, so the callbacks
        // below may touch views and call finish.
        HttpLayer.getInstance().getApi().setUserInformation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>(){

                    @Override
                    public void onSuccess(UserInfo s,String msg) {
                        hideLoading();
                        showTip(msg);
                        // Closing after a successful save returns the user to the screen that
                        // opened this one.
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
