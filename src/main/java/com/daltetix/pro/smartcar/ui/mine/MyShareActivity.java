/*
 * Shows the invitation screen: a QR code, the referral number with a copy button, and the user's
 * avatar and nickname. bindView fires two independent requests, both using the token stored
 * through ShareUtils; they may finish in either order and update separate views. The share-info
 * response carries a Base64 image and a share URL that are combined into a new QR code, plus the
 * referral number that decides whether the copy button shows. The user-info response stores the
 * avatar URL under "avatar" and loads it with rounded corners.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.ToolUtil;
import com.yzq.zxinglibrary.encode.CodeCreator;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的分享
 */
public class MyShareActivity extends BaseActivity {

    @BindView(R.id.code)
    ImageView mCodeView;
    @BindView(R.id.name)
    TextView name;
    /**
     * Holds the referral number; hidden together with the copy button when the number is blank.
     */
    @BindView(R.id.tv_reffer_no)
    TextView refferNoView;
    @BindView(R.id.tv_copy)
    TextView copyView;
    @BindView(R.id.iv_avatar)
    ImageView avatarView;

    @Override
    public int setLayout() {
        return R.layout.activity_myshare;
    }

    @Override
    public void initUI() {
        initTitle("我的邀请码", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {
        getMyShareInfo();
        getUserInformation();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"),
                Color.WHITE);
        StatusUtil.setSystemStatus(this, true, false);
    }

    @Override
    public void toBack() {
        finish();
    }

    public void getMyShareInfo() {
        HttpLayer.getInstance()
                .getApi()
                .getMyShareIcon(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> shareInfo, String message) {
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        byte[] qrcodeBytes = Base64.decode(shareInfo.get("qrcode"), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(qrcodeBytes, 0, qrcodeBytes.length);
                        // The decoded image goes in as the logo of a 108 by 108 pixel code for
                        // shareUrl.
                        Bitmap codeBitmap = CodeCreator.createQRCode(shareInfo.get("shareUrl"),
                                108, 108, bitmap);
                        String referNoStr = shareInfo.get("referrNo");
                        // isBlank is true for null, empty and whitespace-only text, and the copy
                        // button is hidden with the label so it cannot copy a missing number.
                        if (StringUtils.isBlank(referNoStr)) {
                            refferNoView.setVisibility(View.GONE);
                            copyView.setVisibility(View.GONE);
                        } else {
                            refferNoView.setVisibility(View.VISIBLE);
                            copyView.setVisibility(View.VISIBLE);
                            refferNoView.setText(referNoStr);
                        }

                        // When no code is produced, the image view keeps whatever it showed
                        // before.
                        if (codeBitmap != null) {
                            mCodeView.setImageBitmap(codeBitmap);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        // Only hides the loading indicator; the QR code and referral views stay as
                        // they are.
                        hideLoading();
                    }
                }));
    }

    @OnClick(R.id.tv_copy)
    public void copyRefferNoClick() {
        // Copies the text currently shown, which is only visible after a non-blank number has been
        // set.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("referNo", refferNoView.getText().toString());
        cm.setPrimaryClip(mClipData);
        // The tip reads "copied successfully".
        showTip("复制成功");
    }
    /**
     * Runs independently of getMyShareInfo and touches only the avatar and name views.
     */
    public void getUserInformation() {
        HttpLayer.getInstance()
                .getApi()
                .getUserInformation(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo info, String message) {
                        // The same radius is given to all four corners.
                        int radius = ToolUtil.dp2px(MyShareActivity.this, 100.0f);
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.optionalTransform(new RoundCornerTransform(radius, radius, radius, radius));
                        // The URL is cached before the image loads, so it is stored even if
                        // loading fails.
                        ShareUtils.putString(MyShareActivity.this,"avatar",info.getHeadPic());
                        // tx_header is shown while loading and if loading fails.
                        Glide.with(MyShareActivity.this).load(info.getHeadPic()).error(R.mipmap.tx_header).placeholder(R.mipmap.tx_header).apply(requestOptions).into(avatarView);
                        name.setText(info.getNickName());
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
}
