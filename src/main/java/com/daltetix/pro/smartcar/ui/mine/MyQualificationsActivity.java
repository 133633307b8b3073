/*
 * Shows the qualification image and name taken from the user's profile, or an empty view when the
 * profile has none. bindView first sets the empty state, then qualification fetches the user
 * information using the stored token. Only a non-blank group image switches the screen to the
 * image and name. Every callback hides the loading indicator, and only onFailed also shows the
 * message.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

public class MyQualificationsActivity extends BaseActivity {

    @BindView(R.id.awardIcon)
    ImageView awardIcon;
    @BindView(R.id.ll_empty)
    View emptyView;
    @BindView(R.id.tv_name)
    TextView nameView;

    @Override
    public void initUI() {
        initTitle("我的资质",getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {
        // This empty state is the default, so a blank image, a failed request or an onNextError
        // all leave it showing.
        emptyView.setVisibility(View.VISIBLE);
        awardIcon.setVisibility(View.GONE);
        qualification();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void toBack() {
        finish();
    }

    public void qualification(){
        // The token is read from ShareUtils under the key "token" and passed unchanged.
        HttpLayer.getInstance().getApi().getUserInformation(ShareUtils.getString(this,"token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo, String msg) {
                        hideLoading();
                        // isNotBlank is false for null, empty and whitespace-only values, so none
                        // of these change the views.
                        if (StringUtils.isNotBlank(userInfo.getGroupImage())){
                            awardIcon.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // fitCenter scales the image to fit inside the ImageView while keeping
                            // its aspect ratio.
                            RequestOptions options = new RequestOptions().fitCenter();
                            Glide.with(MyQualificationsActivity.this).load(userInfo.getGroupImage()).apply(options).into(awardIcon);
                            // The name is set only in this branch; otherwise the TextView keeps
                            // its layout text.
                            nameView.setText(userInfo.getGroupName());
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Unlike onFailed, this path shows no tip.
                        hideLoading();
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_my_qualifications;
    }

}
