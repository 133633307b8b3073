/*
 * The home screen refreshes four things from the server each time it resumes: a version check, a
 * notice ticker, an image banner and a tabbed pager of sites. initUI builds the views and adapters
 * once and registers the activity on the default EventBus, and onDestroy unregisters it. A CarInfo
 * posted on the bus reaches onCarInfo. That method rejects disabled devices and devices with no
 * stream ids; otherwise it opens DriveActivity or FishActivity with the device and two flags.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.BannerBean;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.NoticeBean;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.GetSiteListRequest;
import com.daltetix.pro.smartcar.ui.adapter.HomeActionAdapter;
import com.daltetix.pro.smartcar.ui.adapter.HomeSitePageAdapter;
import com.daltetix.pro.smartcar.ui.adapter.NoticeAdapter;
import com.daltetix.pro.smartcar.ui.view.NoScrollViewPager;
import com.daltetix.pro.smartcar.ui.view.VerticalBannerView;
import com.daltetix.pro.smartcar.utils.AppUtils;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.google.android.material.tabs.TabLayout;
import com.tamsiree.rxkit.RxBarTool;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.rl_content)
    RelativeLayout contentView;
    @BindView(R.id.banner)
    Banner bannerView;
    @BindView(R.id.rv_actions)
    RecyclerView actionsView;
    @BindView(R.id.notices)
    VerticalBannerView noticeView;
    @BindView(R.id.site_tab)
    TabLayout siteTab;
    @BindView(R.id.vp_site_devices)
    NoScrollViewPager devicesViewPager;

    /**
     * Created on the first non-empty notice response and reused afterwards, so the ticker is
     * started only once.
     */
    private NoticeAdapter noticeAdapter;
    /**
     * Created in initUI; getSites relies on it already existing.
     */
    private HomeSitePageAdapter deviceAdapter;

    @Override
    protected void onResume() {
        // All four requests are sent again on every resume, not only on first start.
        super.onResume();
        checkVersion();
        getNotice();
        getBanner();
        getSites();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that initUI registered. Any exception thrown by stopping the
        // ticker is printed and swallowed, so teardown continues.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            noticeView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_home_v2;
    }

    @Override
    public void bindView() {
    }

    @Override
    public void initUI() {
        // The cast assumes the content view's parent is a FrameLayout. The top margin is set to
        // the status bar height so the content starts below the status bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = RxBarTool.getStatusBarHeight(this);
        contentView.setLayoutParams(layoutParams);
        EventBus.getDefault().register(this);
        // The banner adapter starts with no data; getBanner supplies the items later through
        // setDatas, and each page loads its image by URL with Glide.
        bannerView.setAdapter(new BannerImageAdapter<BannerBean>(null) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                Glide.with(holder.imageView.getContext())
                        .load(data.getPicUrl())
                        .into(holder.imageView);
            }
        });
        bannerView.setIndicator(new CircleIndicator(this));
        actionsView.setAdapter(new HomeActionAdapter());
        // The action grid lays items out in five columns.
        actionsView.setLayoutManager(new GridLayoutManager(this, 5));
        deviceAdapter = new HomeSitePageAdapter();
        // Each page view the adapter creates is handed to the pager with its position, so the
        // pager can look it up later, for example in resetHeight.
        deviceAdapter.setOnViewCreatedListener((pageView, position) -> {
            devicesViewPager.setObjectForPosition(pageView, position);
        });
        devicesViewPager.setAdapter(deviceAdapter);
        // The tabs are driven by the pager's adapter, so they change when deviceAdapter receives
        // new site data.
        siteTab.setupWithViewPager(devicesViewPager);
        devicesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Called with the index of the newly selected page.
                devicesViewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setListener() {
    }

    public void checkVersion() {
        AppUtils.getInstance().sendRequest(this, BaseUrl.getInstance().updateUrl, false);
    }

    @Override
    public void toBack() {
        finish();
    }

    public void getNotice() {
        // Sends the saved token together with three fixed string arguments.
        HttpLayer.getInstance().getApi().getNotice(ShareUtils.getString(this, "token"), "2", String.valueOf(10), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<NoticeBean>>() {
                    @Override
                    public void onSucccess(int code, List<NoticeBean> responseBeans, String message) {
                        // A null or empty result hides the ticker instead of showing an empty one.
                        if (null == responseBeans || responseBeans.isEmpty()) {
                            noticeView.setVisibility(View.GONE);
                            return;
                        }
                        noticeView.setVisibility(View.VISIBLE);
                        // The first non-empty result creates the adapter and starts the ticker;
                        // later results only replace its data, so start is not called again.
                        if (noticeAdapter == null) {
                            noticeAdapter = new NoticeAdapter(responseBeans);
                            noticeView.setAdapter(noticeAdapter);
                            noticeView.start();
                        } else {
                            noticeAdapter.setData(responseBeans);
                        }
                    }

                    // Errors are ignored, so the ticker keeps whatever state it had before the
                    // request.
                    @Override
                    public void onNextError(int errorCode, String message) {
                    }

                    @Override
                    public void onFailed(int status, String message) {
                    }
                }));
    }

    public void getBanner() {
        HttpLayer.getInstance().getApi().getBanner(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<List<BannerBean>>() {
                    @Override
                    public void onSuccess(List<BannerBean> banners, String message) {
                        // Banner failures are ignored below, so the previously shown banners stay
                        // in place.
                        bannerView.setDatas(banners);
                    }

                    @Override
                    public void onNextError(int errorCode, String message) {
                    }

                    @Override
                    public void onFailed(int status, String message) {
                    }
                }));
    }

    public void getSites() {
        // Clears the site pages before the request. While loading, and after a failed request, the
        // pager and tabs stay empty instead of showing stale sites.
        deviceAdapter.setData(null);
        HttpLayer.getInstance().getApi().getSiteList(GetSiteListRequest.buildMy().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<List<SiteInfo>>() {
                    @Override
                    public void onSuccess(List<SiteInfo> datas, String message) {
                        deviceAdapter.setData(datas);
                    }

                    @Override
                    public void onFailed(int status, String message) {

                    }

                    @Override
                    public void onNextError(int errorCode, String message) {

                    }
                }));
    }

    /**
     * Runs on the main thread whatever thread posts the event, because it shows tips and starts an
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarInfo(CarInfo info) {
        if (info.isDisabled()) {
            showTip("设备已停用！");
            return;
        }
        // isBlank treats null, empty and whitespace-only ids alike. Both the WebRTC and the RTMP
        // stream ids are required, and a missing one stops navigation with a tip.
        if (StringUtils.isBlank(info.getWebrtcStreamId())
                || StringUtils.isBlank(info.getRtmpStreamId())) {
            showTip("未配置摄像头信息，无法进入！");
            return;
        }
        Bundle bundle = new Bundle();
        // isNotEmpty guards against a null driver guid before equals is called. If no driver guid
        // is set, isDriver is false.
        boolean isDriver = StringUtils.isNotEmpty(info.getDriverGuid()) && info.getDriverGuid().equals(ShareUtils.getString(this, "user_guid"));
        bundle.putSerializable("car_info", info);
        // The watch flag is set only when the device is busy and the current user is not its
        // driver. For example, a busy device with driver guid A opens in watch mode for user B and
        // in normal mode for user A. An idle device never opens in watch mode.
        bundle.putBoolean("is_watch", info.isBusy() && !isDriver);
        bundle.putBoolean("is_quick", true);
        // Car devices go to DriveActivity and all others to FishActivity, both started with
        // request code 100.
        jumpActivityForResult(info.isCar() ? DriveActivity.class : FishActivity.class, bundle, 100, false);
    }
}
