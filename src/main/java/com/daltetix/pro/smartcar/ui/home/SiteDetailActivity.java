/*
 * Shows the details of one site passed in through the Intent, lists its cars, and manages the
 * user's appointment at that site. Each resume or pull-to-refresh fires getCurrentAppointment,
 * getSiteDetail and getCarList as independent requests. Each request subscribes on the io
 * scheduler and updates views on the main thread. The appointment state lives in isAppointment,
 * appointmentStatus and latencyTime. getCurrentAppointment fills that state and starts CountTask,
 * which ticks once a second on countHandler and calls closeOrder(true) at zero. The end button,
 * the want-drive button and the car list's drive and watch clicks read the same state to pick a
 * request or open another screen.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.HttpResult;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.AppointmentBean;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.RankMode;
import com.daltetix.pro.smartcar.model.RankType;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CancelAppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.model.request.CollectSiteRequest;
import com.daltetix.pro.smartcar.model.request.GeSiteDetailRequest;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.RankPageAdapter;
import com.daltetix.pro.smartcar.ui.adapter.SiteDetailAdapter;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.BizDialogUtils;
import com.daltetix.pro.smartcar.wxapi.WxData;
import com.daltetix.pro.smartcar.wxapi.WxShareUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

import org.apache.commons.lang3.StringUtils;

/**
 * Its views are injected through the BindView fields, and bindView wires them up once. Anything
 * that changes with server data is redrawn from the network callbacks.
 */
public class SiteDetailActivity extends BaseActivity {

    @BindView(R.id.xsv_scroll)
    XScrollView xScrollView;

    @BindView(R.id.xv_refresh)
    XRefreshView xRefreshView;

    @BindView(R.id.iv_site_bg)
    ImageView bgView;

    @BindView(R.id.iv_collect)
    ImageView collectView;

    @BindView(R.id.tv_time)
    TextView timeView;

    @BindView(R.id.tv_online_count)
    TextView onlineCarCountView;

    @BindView(R.id.tv_wait_count)
    TextView waitCountView;

    @BindView(R.id.tv_driving_count)
    TextView drivingCarCountView;

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;

    @BindView(R.id.tv_rank_type)
    TextView rankTypeView;

    @BindView(R.id.vp_rank)
    ViewPager rankViewpager;

    @BindView(R.id.rank_tab)
    TabLayout rankTab;

    @BindView(R.id.btn_want_drive)
    Button wantDriveView;

    @BindView(R.id.ll_count_down)
    View countDownLayout;

    @BindView(R.id.tv_count_down)
    TextView countDownView;

    @BindView(R.id.iv_share)
    ImageView shareView;

    @BindView(R.id.iv_rank)
    ImageView rankListView;

    @BindView(R.id.ll_rank)
    View rankContainer;

    /**
     * Owns the car rows and whether their drive action is enabled. canDrive is toggled from the
     * appointment and close-order callbacks.
     */
    private SiteDetailAdapter siteDetailAdapter;
    /**
     * Only created when the site has a ranking. It stays null when the rank type is RankType.NO.
     */
    private RankPageAdapter rankPageAdapter;

    /**
     * Read from the Intent in bindView and never replaced. The refreshed SiteInfo from
     * getSiteDetail only updates the counts and the favourite flag.
     */
    private SiteInfo siteInfo;

    /**
     * Local mirror of the favourite state. getSiteDetail overwrites it, and a successful collect
     * request flips it.
     */
    private boolean isCollected = false;
    /**
     * True only after getCurrentAppointment finds an appointment for this site. It selects the
     * want-drive button's branch and is cleared when an order is closed.
     */
    private boolean isAppointment = false;
    /**
     * -1 means no known appointment. Status 1 and status 2 make closeOrder send different
     * requests, and only status 2 enables driving in the adapter.
     */
    private int appointmentStatus = -1;

    /**
     * Kept so bottomwindow can refuse to open a second share popup while one is still showing.
     */
    private PopupWindow popupWindow;

    /**
     * Bound to the main looper, so CountTask runs on the UI thread and can touch views directly.
     */
    Handler countHandler;
    /**
     * A single reusable instance, so removeCallbacks(countTask) cancels any pending tick before a
     * new one is posted.
     */
    CountTask countTask = new CountTask();
    /**
     * Remaining appointment time in seconds, shown as minutes and seconds. CountTask decrements it
     * once per tick.
     */
    private int latencyTime = 0;

    @Override
    public void initUI() {
        countHandler = new Handler(getMainLooper());
    }

    /**
     * Intent extra key under which the caller must put the SiteInfo to show.
     */
    public static final String BD_DETAIL = "detail";

    @Override
    public void bindView() {
        // Without this extra there is nothing to show, so the screen closes at once.
        siteInfo = (SiteInfo) getIntent().getSerializableExtra(BD_DETAIL);
        if (siteInfo == null) {
            finish();
            return;
        }

        // The title is the site name followed by a fixed suffix.
        setTile(siteInfo.getSiteName() + "信息");
        Glide.with(this).load(siteInfo.getLogo()).into(bgView);

        timeView.setText("营业时间（" + siteInfo.getBusinessTime() + "）");
        // Online cars are the sum of the two counters, so 3 from getFeeNum and 2 from getWorkNum
        // shows "5".
        onlineCarCountView.setText(String.valueOf(siteInfo.getFeeNum() + siteInfo.getWorkNum()));
        // Placeholders until getSiteDetail returns the queue and driving counts.
        waitCountView.setText("0");
        drivingCarCountView.setText("0");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        siteDetailAdapter = new SiteDetailAdapter();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size plus disabled nested scrolling let the list lay out fully inside the outer
        // XScrollView, which does the scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(siteDetailAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Sites without a ranking hide both the ranking block and its icon, and leave
        // rankPageAdapter null.
        if (siteInfo.getRankType() == RankType.NO) {
            rankContainer.setVisibility(View.GONE);
            rankListView.setVisibility(View.GONE);
        } else {
            // Only the score type changes the label; other types keep the layout's default text.
            if (RankType.SCORE == siteInfo.getRankType()) {
                rankTypeView.setText(R.string.rank_score);
            }
            rankPageAdapter = new RankPageAdapter(siteInfo);
            rankPageAdapter.setRankType(siteInfo.getRankType());
            rankViewpager.setAdapter(rankPageAdapter);
            rankTab.setupWithViewPager(rankViewpager);
            rankTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Uses the tab position as an index into RankMode's declared order, so tab 0
                    // is the first constant. The pager must not create more tabs than RankMode has
                    // constants.
                    rankPageAdapter.setCurrentRankMode(RankMode.values()[tab.getPosition()]);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // The day mode is applied explicitly at start, since the listener does not fire for
            // the initial tab.
            rankPageAdapter.setCurrentRankMode(RankMode.DAY);
        }

        // Only pull-down refresh is enabled, with no load-more and no automatic refresh.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setHeadMoveLargestDistence(120);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Refetches the same three things as onResume.
                if (isPullDown) {
                    getCurrentAppointment();
                    getSiteDetail();
                    getCarList();
                    // The refresh header closes after a fixed 300 ms timer, whether or not the
                    // three requests have finished yet.
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ignore -> xRefreshView.stopRefresh());
                }
            }
        });

        // The jump action scrolls the outer scroll view to its bottom, where the ranking block
        // sits in the layout.
        siteDetailAdapter.setOnJumpClickListener((position, info) -> xScrollView.fullScroll(View.FOCUS_DOWN));
        siteDetailAdapter.setOnItemClickListener((position, info) -> {

            // Both stream ids are required before any drive request is sent. A car missing either
            // one only gets a tip.
            if (StringUtils.isBlank(info.getWebrtcStreamId()) || StringUtils.isBlank(info.getRtmpStreamId())) {
                showTip("车辆未配置摄像头信息，无法驾驶！");
                return;
            }

            // The server must accept startDrive for this car's guid before the drive screen opens.
            // A refusal only shows its message.
            HttpLayer.getInstance()
                    .getApi()
                    .startDrive(StartDriveRequest.builder().carNo(info.getGuid()).build().toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data, String message) {
                            // Stops the countdown so it cannot tick or close the order while
                            // DriveActivity is open. onResume calls getCurrentAppointment, which
                            // restarts it with fresh time.
                            countHandler.removeCallbacks(countTask);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("car_info", info);
                            // Opens DriveActivity in driving mode rather than watch or quick mode.
                            bundle.putBoolean("is_watch", false);
                            bundle.putBoolean("is_quick", false);
                            jumpActivity(DriveActivity.class, bundle, false);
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
        });

        // Watching needs the same stream ids but sends no request. It opens DriveActivity with
        // is_watch set to true and leaves is_quick unset.
        siteDetailAdapter.setWatchClickListener((position, info) -> {
            if (StringUtils.isBlank(info.getWebrtcStreamId()) || StringUtils.isBlank(info.getRtmpStreamId())) {
                showTip("车辆未配置摄像头信息，无法驾驶！");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("car_info", info);
            bundle.putBoolean("is_watch", true);
            jumpActivity(DriveActivity.class, bundle, false);
        });

        shareView.setOnClickListener(view -> {
            bottomwindow(view);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getCurrentAppointment();
        getSiteDetail();
        getCarList();
    }

    @Override
    public Resources getResources() {
        // Reapplies AutoSizeCompat's density conversion on every lookup before the resources are
        // returned.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    /**
     * Loads the user's current appointment with the stored token and updates the countdown views
     * and fields to match.
     */
    private void getCurrentAppointment() {
        HttpLayer.getInstance()
                .getApi()
                .getCurrentAppointment(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<AppointmentBean>() {
                    @Override
                    public void onSuccess(AppointmentBean data, String message) {
                        // No appointment at all: shows the want-drive button again and clears
                        // isAppointment. appointmentStatus and the adapter's canDrive are left
                        // unchanged here.
                        if (data == null) {
                            countDownLayout.setVisibility(View.GONE);
                            wantDriveView.setVisibility(View.VISIBLE);

                            isAppointment = false;
                            return;
                        }

                        // An appointment at another site is ignored entirely, so this screen keeps
                        // whatever state it already had.
                        if (!siteInfo.getGuid().equals(data.getSiteNo())) return;

                        isAppointment = true;
                        appointmentStatus = data.getStatus();
                        latencyTime = data.getLatencyTime();
                        // Formats the seconds as minutes and zero-padded seconds, so 125 becomes
                        // "2:05" and 9 becomes "0:09".
                        countDownView.setText(String.format("%d:%02d", latencyTime / 60, latencyTime % 60));
                        countDownLayout.setVisibility(View.VISIBLE);
                        wantDriveView.setVisibility(View.GONE);

                        // Removes any pending tick first. Without this, each refresh would add
                        // another chain and the timer would count down several seconds per second.
                        countHandler.removeCallbacks(countTask);
                        if (latencyTime > 0) {
                            // Driving is only enabled for status 2. Other statuses still get the
                            // countdown without enabling drive.
                            if (appointmentStatus == 2) {
                                siteDetailAdapter.canDrive(true);
                            }
                            countHandler.postDelayed(countTask, 1000);
                        } else {
                            // Time already used up: the order is closed as a timeout at once and
                            // driving is disabled.
                            closeOrder(true);
                            siteDetailAdapter.canDrive(false);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // A failed lookup hides the countdown and stops the timer. The appointment
                        // fields keep their previous values.
                        countDownLayout.setVisibility(View.GONE);
                        wantDriveView.setVisibility(View.VISIBLE);
                        countHandler.removeCallbacks(countTask);
                    }

                    @Override
                    public void onNextError(int code, String message) {

                    }
                }));
    }

    private void getSiteDetail() {
        HttpLayer.getInstance()
                .getApi()
                .querySiteDetial(GeSiteDetailRequest.builder().siteId(siteInfo.getGuid()).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<SiteInfo>() {
                    @Override
                    public void onSuccess(SiteInfo data, String message) {

                        // Missing counts are shown as "0".
                        waitCountView.setText((data.getQueueNum() != null) ? String.valueOf(data.getQueueNum()) : "0");
                        drivingCarCountView.setText((data.getDrivingNum() != null) ? String.valueOf(data.getDrivingNum()) : "0");

                        // The server's favourite flag replaces the local one, undoing any drift
                        // from earlier toggles.
                        isCollected = data.getIsFavorite();
                        collectView.setImageResource(isCollected ? R.mipmap.collect_focus : R.mipmap.collect);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {

                    }
                }));
    }

    /**
     * Opens the bottom share sheet anchored to view. It returns early if a share popup is already
     * showing.
     */
    private void bottomwindow(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.popwindow_bootom_share_select, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancelView = layout.findViewById(R.id.cancel);
        LinearLayout chatLayout = layout.findViewById(R.id.chat);

        LinearLayout circleLayout = layout.findViewById(R.id.circleOfFriends);
        // Decoded once per opening and shared by both share targets as the thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon, null);
        //设置PopupWindow元素的点击事件
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same page, app name and description, differing only in the
                // WxShareUtils method used. Each path dismisses the popup afterwards.
                WxShareUtils.shareWeb(SiteDetailActivity.this, WxData.WEIXIN_APP_ID, "http://www.share-site.example/", getString(R.string.app_name), getString(R.string.app_description), bitmap);
                popupWindow.dismiss();
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareUtils.shareWebFriend(SiteDetailActivity.this, WxData.WEIXIN_APP_ID, "http://www.share-site.example/", getString(R.string.app_name), getString(R.string.app_description), bitmap);
                popupWindow.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Focusable with a background drawable, so touching outside or pressing back can dismiss
        // the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_anim);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Anchored at the bottom left. The y offset is minus the anchor's screen y position.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        // Undims the window on every dismissal, whether from a share, cancel or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(SiteDetailActivity.this, 1f);
            }
        });
        // Dims the activity while the popup is open.
        setBackgroundAlpha(this, 0.6f);

    }

    /**
     * Replaces the adapter's rows with the server's car list for this site. Its item count is what
     * wantDriveClickHandle checks.
     */
    private void getCarList() {
        HttpLayer.getInstance()
                .getApi()
                .getCarList(GetCarListRequest.builder().siteId(siteInfo.getGuid()).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<CarInfo>>() {
                    @Override
                    public void onSuccess(List<CarInfo> data, String message) {
                        siteDetailAdapter.reset(data);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {

                    }
                }));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * Sends the collect request for this site. On success it flips the favourite icon locally
     * instead of reading the state back.
     */
    @OnClick(R.id.iv_collect)
    public void collectSiteClickHandle() {
        HttpLayer.getInstance()
                .getApi()
                .collectSite(CollectSiteRequest.builder().siteId(siteInfo.getGuid()).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String message) {
                        isCollected = !isCollected;
                        collectView.setImageResource(isCollected ? R.mipmap.collect_focus : R.mipmap.collect);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {

                    }
                }));
    }

    @OnClick(R.id.btn_want_drive)
    public void wantDriveClickHandle() {
        if (isAppointment) {
            jumpActivityForResult(AppointmentDriveActivity.class, 1, false);
        } else {
            // Refuses to book when the last loaded car list was empty.
            if (siteDetailAdapter.getItemCount() == 0) {
                showTip("暂无运营车辆");
                return;
            }

            // Books an appointment at this site, then opens the same screen with the site name and
            // the same request code.
            HttpLayer.getInstance()
                    .getApi()
                    .submitAppointment(AppointmentRequest.builder().siteId(siteInfo.getGuid()).build().toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data, String message) {
                            Bundle bundle = new Bundle();
                            bundle.putString("site_name", siteInfo.getSiteName());
                            jumpActivityForResult(AppointmentDriveActivity.class, bundle, 1, false);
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
    }

    /**
     * The end button always closes as a normal end, never as a timeout.
     */
    @OnClick(R.id.btn_end)
    public void finishClickHandle() {
        closeOrder(false);
    }

    /**
     * Picks the request from appointmentStatus. Status 2 closes the order as timeout or normal per
     * isTimeout, and status 1 cancels the appointment.
     */
    private void closeOrder(boolean isTimeout) {
        Flowable<HttpResult<String>> flowable = null;
        if (appointmentStatus == 2) {
            if (isTimeout) {
                flowable = HttpLayer.getInstance().getApi().closeOrder(CloseOrderRequest.timeout().toMap());
            } else {
                flowable = HttpLayer.getInstance().getApi().closeOrder(CloseOrderRequest.normal().toMap());
            }
        } else if (appointmentStatus == 1) {
            flowable = HttpLayer.getInstance().getApi().cancelAppointment(CancelAppointmentRequest.normal().toMap());
        }

        // Any other status, such as -1 after a reset, sends nothing and leaves the views as they
        // are.
        if (flowable == null) return;

        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String message) {
                        // A non-blank server message is shown in a dialog before the screen
                        // resets.
                        if (StringUtils.isNotBlank(message)) {
                            BizDialogUtils.quit(SiteDetailActivity.this, message, null);
                        }
                        // Resets the screen to the no-appointment state and reloads the counts and
                        // cars.
                        countDownLayout.setVisibility(View.GONE);
                        wantDriveView.setVisibility(View.VISIBLE);
                        siteDetailAdapter.canDrive(false);
                        isAppointment = false;
                        appointmentStatus = -1;
                        getSiteDetail();
                        getCarList();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        showTip(message);
                        // One specific failure message gets the same reset as success. All other
                        // failures leave the appointment state unchanged.
                        if (message.equals("当前无需要结束的订单！")) {
                            countDownLayout.setVisibility(View.GONE);
                            wantDriveView.setVisibility(View.VISIBLE);
                            siteDetailAdapter.canDrive(false);
                            isAppointment = false;
                            appointmentStatus = -1;
                            getSiteDetail();
                            getCarList();
                        }
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        showTip(message);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the countdown at "0:00" until onResume, which runs after this callback, calls
        // getCurrentAppointment to load the real remaining time.
        if (resultCode == AppointmentDriveActivity.RESULT_CODE) {
            countDownLayout.setVisibility(View.VISIBLE);
            wantDriveView.setVisibility(View.GONE);
            countDownView.setText("0:00");
        }
    }

    @OnClick(R.id.tv_site_rule)
    public void toSiteRule() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "site_rule");
        bundle.putString("site_rule_detail", siteInfo.getContent());
        jumpActivity(ProtocolActivity.class, bundle, false);
    }

    @OnClick(R.id.tv_site_desc)
    public void toSiteDescription() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "site_desc");
        bundle.putString("site_description", siteInfo.getSummary());
        jumpActivity(ProtocolActivity.class, bundle, false);
    }

    @OnClick(R.id.ll_rank)
    public void toRankDetail() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("site_info", siteInfo);
        jumpActivity(SiteRankListActivity.class, bundle, false);
    }

    // Counts the appointment time down once per second and closes the order when it runs out
    class CountTask implements Runnable {
        @Override
        public void run() {
            // Stops ticking once the activity is finishing, so no further ticks or close requests
            // are posted.
            if (isFinishing()) return;

            // At zero it shows "0:00", closes the order as a timeout and posts no further tick.
            if (latencyTime <= 0) {
                countDownView.setText("0:00");
                closeOrder(true);
                return;
            }

            // Decrements first, then displays, so a tick from 61 shows "1:00".
            latencyTime--;
            // The next tick is only posted while the view is bound. If it is null, the chain
            // stops.
            if (countDownView != null) {
                countDownView.setText(String.format("%d:%02d", latencyTime / 60, latencyTime % 60));
                countHandler.postDelayed(CountTask.this, 1000);
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_sitedetail;
    }
}
