/*
 * Profile screen that reloads the user's data every time it resumes, shows it, and sends taps on
 * its rows to other activities. onResume shows a loading indicator and calls getUserInformation.
 * That call's success callback stores mobile, partner flag and avatar through ShareUtils, passes
 * the user to LoginHelper, keeps points for the scores screen, and picks header styling by whether
 * isPartner equals 1. The share row opens a bottom popup with two share actions through
 * WxShareUtils and dims the background while it is showing. The message icon and unread count open
 * FeibiDeailActivity, and a result code of 2 sends the user to MainActivity.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.ToolUtil;
import com.daltetix.pro.smartcar.wxapi.WxShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineActivity extends BaseActivity {


    @BindView(R.id.headBackground)
    RelativeLayout headBackground;
    @BindView(R.id.headPortrait)
    ImageView headPortrait;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.noviceStatus)
    TextView noviceStatus;
    @BindView(R.id.feicoin)
    TextView feicoin;
    @BindView(R.id.signIn)
    TextView signIn;
    @BindView(R.id.drivingRecord)
    LinearLayout drivingRecord;
    @BindView(R.id.myAppointment)
    LinearLayout myAppointment;
    @BindView(R.id.myScores)
    LinearLayout myScores;
    @BindView(R.id.myComplaint)
    LinearLayout myComplaint;
    @BindView(R.id.myRedemption)
    LinearLayout myRedemption;
    @BindView(R.id.myMedal)
    LinearLayout myMedal;
    @BindView(R.id.myQualifications)
    LinearLayout myQualifications;
    @BindView(R.id.shareTheCar)
    LinearLayout shareTheCar;
    @BindView(R.id.topUpLayout)
    LinearLayout topUpLayout;
    @BindView(R.id.commonProblem)
    LinearLayout commonProblem;
    @BindView(R.id.setUp)
    LinearLayout setUp;
    @BindView(R.id.prepayCard)
    TextView prepayCard;
    @BindView(R.id.myAccount)
    LinearLayout myAccount;
    @BindView(R.id.myShareCode)
    LinearLayout myShareCode;
    @BindView(R.id.myBankCard)
    LinearLayout myBankCard;
    @BindView(R.id.announcementList)
    RelativeLayout announcementList;
    @BindView(R.id.numberOfMsg)
    TextView numberOfMsg;
    @BindView(R.id.toRecharge)
    TextView toRecharge;
    @BindView(R.id.myRank)
    LinearLayout myRank;
    @BindView(R.id.agentService)
    LinearLayout agentService;
    @BindView(R.id.msg)
    ImageView msg;

    /**
     * Point count from the latest successful load. It is 0 until then and is passed as text to
     * MyScoresActivity.
     */
    private int points = 0;
    /**
     * Kept so that bottomwindow can ignore taps while a popup is already showing. A new instance
     * replaces it each time the popup opens.
     */
    private PopupWindow popupWindow;
    /**
     * Matches whether isPartner was 1 on the latest successful load.
     */
    private boolean isAgent = false;


    @Override
    public int setLayout() {
        return R.layout.activity_mine;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void bindView() {

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        prepayCard.setOnClickListener(v -> {
            jumpActivity(PrepayCardActivity.class, false);
        });
        toRecharge.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Passes the coin text as currently displayed, not the points field. Before the first
            // load finishes this is whatever the layout shows.
            bundle.putString("accumulatedPoints", feicoin.getText().toString());
            jumpActivity(ToRechargeActivity.class, bundle, false);
        });
        signIn.setOnClickListener(v -> {
            jumpActivity(CheckInDateActivity.class, false);
        });
        drivingRecord.setOnClickListener(v -> {
            jumpActivity(DrivingRecordActivity.class, false);
        });
        myAppointment.setOnClickListener(v -> {
            jumpActivity(MyAppointmentActivity.class, false);
        });
        myScores.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("accumulatedPoints", String.valueOf(points));
            // Opened with request code 1. onActivityResult checks only the result code, so a
            // result of 2 from here leads to MainActivity.
            jumpActivityForResult(MyScoresActivity.class, bundle, 1, false);
        });
        myComplaint.setOnClickListener(v -> {
            jumpActivity(MyComplaintsActivity.class, false);
        });
        myQualifications.setOnClickListener(v -> {
            jumpActivity(MyQualificationsActivity.class, false);
        });
        myMedal.setOnClickListener(v -> {
            jumpActivity(MyMedalActivity.class, false);
        });
        myRedemption.setOnClickListener(v -> {
            jumpActivity(MyRedemptionActivity.class, false);
        });
        shareTheCar.setOnClickListener(v -> {
            bottomwindow(v);
        });
        commonProblem.setOnClickListener(v -> {
            jumpActivity(RegularQuestionActivity.class, false);
        });
        setUp.setOnClickListener(v -> {
            jumpActivity(SettingActivity.class, false);
        });
        announcementList.setOnClickListener(v -> {
            jumpActivity(AnnouncementActivity.class, false);
        });
        headPortrait.setOnClickListener(v -> {
            jumpActivity(EditInformationActivity.class, false);
        });
        myAccount.setOnClickListener(v -> {
            jumpActivity(MyAccountActivity.class, false);
        });
        myShareCode.setOnClickListener(v -> {
            jumpActivity(MyShareActivity.class, false);
        });
        myBankCard.setOnClickListener(v -> {
            jumpActivity(MybankCardActivity.class, false);
        });
        myRank.setOnClickListener(v -> {
            jumpActivity(MyRankActivity.class, false);
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made in screens opened from here show
        // up. Each of the three callbacks hides the loading indicator.
        showLoading("加载中");
        getUserInformation();
    }

    private void bottomwindow(View view) {
        // A second tap on the share row while the popup is showing does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            LinearLayout shareView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.popwindow_bootom_share_select, null);
            popupWindow = new PopupWindow(shareView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView cancel = shareView.findViewById(R.id.cancel);
            LinearLayout chat = shareView.findViewById(R.id.chat);
            LinearLayout circleOfFriends = shareView.findViewById(R.id.circleOfFriends);
            Resources res = getResources();
            // Decoded once per popup and used as the thumbnail by both share actions.
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.share_icon, null);

            chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxShareUtils.shareWeb(MineActivity.this, "WX_APP_ID_PLACEHOLDER", "http://www.share-page.example/", getString(R.string.app_name), getString(R.string.app_description), bitmap);
                    // Dismissing after starting the share also runs the dismiss listener, which
                    // undims the background.
                    popupWindow.dismiss();
                }
            });

            circleOfFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxShareUtils.shareWebFriend(MineActivity.this, "WX_APP_ID_PLACEHOLDER", "http://www.share-page.example/", getString(R.string.app_name), getString(R.string.app_description), bitmap);
                    popupWindow.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // A focusable popup with a background drawable set closes on touches outside it and on
            // the back key.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.pop_anim);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view,
                    Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
            // Restores full alpha, which undoes the 0.6 dim applied right after showing. Cancel,
            // the share actions and an outside touch all pass through this listener.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(getParent(), 1f);
                }
            });
            setBackgroundAlpha(getParent(), 0.6f);
        }
    }

    public void getUserInformation() {
        // The token is read from ShareUtils under the key "token".
        HttpLayer.getInstance().getApi().
                getUserInformation(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo, String message) {
                        hideLoading();

                        ShareUtils.putString(MineActivity.this, "mobile", userInfo.getMobile());
                        points = userInfo.getPoint();

                        // Stores the raw isPartner integer under the key "isAgent".
                        ShareUtils.putInteger(MineActivity.this, "isAgent",
                                userInfo.getIsPartner());

                        LoginHelper.updateUserInfo(MineActivity.this, userInfo);

                        // Only the value 1 counts as a partner, and any other value gets the
                        // default styling. The prepay card is set to INVISIBLE, so it keeps its
                        // space in the layout, while agentService uses GONE and takes no space.
                        if (userInfo.getIsPartner() == 1) {
                            isAgent = true;
                            headBackground.setBackgroundResource(R.mipmap.agentbj);
                            numberOfMsg.setBackgroundResource(R.drawable.shape_ff043a_circle_round);
                            agentService.setVisibility(View.VISIBLE);
                            prepayCard.setVisibility(View.INVISIBLE);
                        } else {
                            headBackground.setBackgroundResource(R.mipmap.minebj);
                            numberOfMsg.setBackgroundResource(R.drawable.shape_black_circle_round);
                            agentService.setVisibility(View.GONE);
                            prepayCard.setVisibility(View.VISIBLE);
                            isAgent = false;
                        }

                        // One dp-based radius is applied to all four corners of the avatar.
                        int radius = ToolUtil.dp2px(MineActivity.this, 100);
                        RequestOptions mRequestOptions = new RequestOptions();
                        mRequestOptions.optionalTransform(new RoundCornerTransform(radius
                                , radius
                                , radius, radius));

                        ShareUtils.putString(MineActivity.this, "avatar", userInfo.getHeadPic());

                        // tx_header is shown while the image loads and when the load fails.
                        Glide.with(MineActivity.this)
                                .load(userInfo.getHeadPic())
                                .error(R.mipmap.tx_header)
                                .placeholder(R.mipmap.tx_header)
                                .apply(mRequestOptions)
                                .into(headPortrait);
                        name.setText(userInfo.getNickName());
                        noviceStatus.setText(userInfo.getGroupName());
                        feicoin.setText(userInfo.getFlyCoin());
                        // The unread count is converted to a String before being set on the badge.
                        numberOfMsg.setText(String.valueOf(userInfo.getUnreadNum()));
                    }

                    @Override
                    public void onFailed(int code, String errMsg) {
                        hideLoading();
                        showTip(errMsg);
                    }

                    // Stream errors only hide the loading indicator. Unlike onFailed, they show no
                    // tip.
                    @Override
                    public void onNextError(int errCode, String message) {
                        hideLoading();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a result of 2 from any screen started for a result
        // opens MainActivity with tab "1".
        if (resultCode == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("tab", "1");
            jumpActivity(MainActivity.class, bundle, true);
        }
    }


    /**
     * Both the message icon and the unread-count badge open the detail list.
     */
    @OnClick({R.id.msg, R.id.numberOfMsg})
    public void toFeibiDetailPage() {
        jumpActivity(FeibiDeailActivity.class, false);
    }
}
