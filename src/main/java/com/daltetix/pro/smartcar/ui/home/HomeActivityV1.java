/*
 * Builds a three-tab home screen and a notice banner that leads to the site of an unfinished
 * appointment. initUI pairs three fragments with three titles in one adapter and links the tab
 * strip to the pager. On every onResume the activity asks the server for the current appointment.
 * A non-null result triggers a second request for that site's details, and only that second
 * response shows the banner and makes it open the site detail screen. The share icon opens a
 * bottom popup whose two share rows pass the app name, description and a decoded icon bitmap to
 * WxShareUtils.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.component.HomeTabFragmentAdapter;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.AppointmentBean;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.GeSiteDetailRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.home.fragment.FavoriteSiteFragment;
import com.daltetix.pro.smartcar.ui.home.fragment.SelectSiteFragment;
import com.daltetix.pro.smartcar.ui.home.fragment.SiteListFragment;
import com.daltetix.pro.smartcar.utils.AppUtils;
import com.daltetix.pro.smartcar.wxapi.WxData;
import com.daltetix.pro.smartcar.wxapi.WxShareUtils;
import com.google.android.material.tabs.TabLayout;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityV1 extends BaseActivity {

    @BindView(R.id.home_viewpager)
    ViewPager mHomeViewpager;
    @BindView(R.id.home_tab)
    TabLayout mHomeTabLayout;
    /**
     * The adapter matches fragments and titles by index, so both lists must keep the same length
     * and the same order.
     */
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    private HomeTabFragmentAdapter mHomeTabFragmentAdapter;
    /**
     * Kept in a field so a second tap can tell whether the popup is still showing, and so the row
     * listeners can dismiss it.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.share)
    ImageView share;

    @BindView(R.id.tv_notice_content)
    TextView notiveContentView;

    @Override
    public void initUI() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(SelectSiteFragment.newInstant("1"));
        mFragmentList.add(SiteListFragment.newInstant("2"));
        mFragmentList.add(FavoriteSiteFragment.newInstant("3"));
        mTitleList = new ArrayList<>();
        mTitleList.add("选择站点");
        mTitleList.add("站点列表");
        mTitleList.add("收藏站点");
        mHomeTabFragmentAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mHomeViewpager.setAdapter(mHomeTabFragmentAdapter);
        // setupWithViewPager takes its tab labels from the adapter, which gives three tabs in list
        // order.
        mHomeTabLayout.setupWithViewPager(mHomeViewpager);
    }

    @Override
    public void bindView() {
        // Looks up the banner again by the same id that the @BindView annotation on this field
        // already uses.
        notiveContentView = findViewById(R.id.tv_notice_content);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#FFFFFF"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        // The tapped icon is passed along as the anchor view that bottomwindow uses for
        // positioning.
        share.setOnClickListener(view -> bottomwindow(view));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 请求有没有预约（未完成订单）
        getCurrentAppointment();
        // Both requests run on every resume, so coming back from another screen re-checks the
        // appointment banner and sends the update-URL request again.
        AppUtils.getInstance().sendRequest(this, BaseUrl.getInstance().updateUrl, false);
    }

    @Override
    public void toBack() {
    }

    /**
     * Each opening inflates a new layout and creates a new PopupWindow, replacing the previous one
     * in the field.
     */
    private void bottomwindow(View view) {
        // Keeps a second tap from stacking another popup over one that is showing; once a popup is
        // dismissed, the next tap builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.popwindow_bootom_share_select, null);
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView cancel = layout.findViewById(R.id.cancel);
        LinearLayout chat = layout.findViewById(R.id.chat);
        LinearLayout circleOfFriends = layout.findViewById(R.id.circleOfFriends);
        // Decoded once per opening and shared by both share rows.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon, null);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareUtils.shareWeb(HomeActivityV1.this, WxData.WEIXIN_APP_ID, "http://www.share-site.example/",
                        getString(R.string.app_name), getString(R.string.app_description), bitmap);
                // Each share row dismisses the popup after handing off the share, which fires the
                // dismiss listener and restores full opacity.
                popupWindow.dismiss();
            }
        });
        circleOfFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareUtils.shareWebFriend(HomeActivityV1.this, WxData.WEIXIN_APP_ID, "http://www.share-site.example/",
                        getString(R.string.app_name), getString(R.string.app_description), bitmap);
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setFocusable(true);

        //使其聚集，否则不能使用返回键监听
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_anim);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The y offset is the negative of the anchor's screen y. With the icon at y=120, the popup
        // is shown with gravity BOTTOM|LEFT, x=0 and y=-120.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        // 关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(HomeActivityV1.this, 1f);
            }
        });

        // The window is dimmed only after the popup is shown and the dismiss listener is set. Any
        // dismissal, including an outside tap or the back key, sets the alpha back to 1.
        setBackgroundAlpha(this, 0.6f);
    }

    /**
     * Sends the stored token and runs the request on the io scheduler. Callbacks arrive on the
     * main thread because they change the banner view.
     */
    private void getCurrentAppointment() {
        HttpLayer.getInstance().getApi().getCurrentAppointment(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<AppointmentBean>() {
                    @Override
                    public void onSuccess(AppointmentBean result, String tip) {
                        // A null result means there is no appointment, so the banner is hidden.
                        // Otherwise the appointment's site number goes to getSiteDetail, which
                        // decides whether the banner appears.
                        if (null == result) {
                            notiveContentView.setVisibility(View.GONE);
                        } else {
                            getSiteDetail(result.getSiteNo());
                        }
                    }

                    @Override
                    public void onFailed(int code, String tip) {

                    }

                    @Override
                    public void onNextError(int code, String tip) {

                    }
                }));
    }

    private void getSiteDetail(String siteId) {
        // Builds the request map from the site id taken from the appointment.
        HttpLayer.getInstance().getApi().querySiteDetial(GeSiteDetailRequest.builder().siteId(siteId).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<SiteInfo>() {
                    @Override
                    public void onSuccess(SiteInfo result, String tip) {
                        // With no site info the banner keeps whatever visibility it already had.
                        if (result == null) {
                            return;
                        }
                        notiveContentView.setVisibility(View.VISIBLE);
                        notiveContentView.setText(R.string.uncompleted_order);
                        // The listener captures this response, so each successful response
                        // replaces it and the detail screen opens with the latest SiteInfo under
                        // the key "detail".
                        notiveContentView.setOnClickListener(view -> {
                            //站点详情
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("detail", result);
                            jumpActivity(SiteDetailActivity.class, bundle, false);
                        });

                    }

                    @Override
                    public void onFailed(int code, String tip) {
                        // The server's tip for the failed site lookup is shown to the user.
                        showTip(tip);
                    }

                    @Override
                    public void onNextError(int code, String tip) {

                    }
                }));
    }
}
