/*
 * Plays a fishing device's live video and, for the signed-in user, starts a timed fishing session
 * and sends fishing actions over MQTT. initUI reads the intent extras and builds the Session, then
 * bindView starts the player and MQTT connection; onResume resumes playback and onDestroy closes
 * the session. The activity and Session share isStarted: Session.isDriving reports it, and
 * showStarted swaps the start button for the control panel. Remaining time arrives in MQTT
 * property or state messages and flows into showTimeRemaining.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.MqttCtrlMessage;
import com.daltetix.pro.smartcar.model.MqttPropertyMessage;
import com.daltetix.pro.smartcar.model.PropertyData;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;
import com.qiniu.droid.rtplayer.render.QNTextureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 钓鱼：播放钓鱼设备的视频，开始后通过MQTT发送钓鱼动作，显示剩余时间
 * <p>
 * Takes the same extras and topics as DriveActivity. Each action goes to the ctrl topic as an
 * MqttCtrlMessage with function FUNCTION_FISH and one input "action" (see fishCtrl). A watcher
 * sees the video, the time and whose turn it is, and sends nothing.
 */
public class FishActivity extends BaseActivity {
    public static final String TAG = "FishActivity";

    /**
     * ShareUtils key recording that the guide overlay was dismissed; while it is missing or false,
     * non-watchers see the guide.
     */
    public static final String DB_FISH_GUIDE = "fish_guide";

    /**
     * Set as the function of every message built by fishCtrl.
     */
    public static final String FUNCTION_FISH = "fishCtrl";
    /**
     * 开始、打窝、上饵、收获、摘鱼、提线、放线
     */
    public static final String ACTION_START = "start";
    public static final String ACTION_DAWO = "dawo";
    public static final String ACTION_SHANGER = "shanger";
    public static final String ACTION_SHOUHUO = "shouhuo";
    public static final String ACTION_ZHAIYU = "zhaiyu";
    public static final String ACTION_TIXIAN = "tixian";
    public static final String ACTION_FANGXIAN = "fangxian";

    /**
     * 钓鱼动作消息
     */
    public static MqttCtrlMessage fishCtrl(String action) {
        // The timestamp is read once and reused as the message id, written as a decimal string.
        MqttCtrlMessage msg = new MqttCtrlMessage();
        msg.setTimestamp(System.currentTimeMillis());
        msg.setMessageId(String.valueOf(msg.getTimestamp()));
        msg.setFunction(FUNCTION_FISH);
        // Sized for one input, the only one added.
        msg.setInputs(new ArrayList<MqttCtrlMessage.Input>(1));
        msg.getInputs().add(new MqttCtrlMessage.Input("action", action));
        return msg;
    }

    @BindView(R.id.qn_video_view)
    QNTextureView mRenderView;
    @BindView(R.id.v_video_mask)
    View mVideoMaskView;
    @BindView(R.id.playing_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_fish_time)
    TextView fishTimeView;
    @BindView(R.id.iv_state)
    ImageView stateView;
    @BindView(R.id.tv_carname)
    TextView carNameView;
    @BindView(R.id.iv_scan)
    ImageView scanView;
    @BindView(R.id.fl_guide)
    View guideView;
    @BindView(R.id.iv_avatar)
    ImageView avatarView;
    @BindView(R.id.tv_name)
    TextView nameView;
    @BindView(R.id.tv_qualifications)
    TextView qualificationsView;
    @BindView(R.id.tv_wallet)
    TextView walletView;
    @BindView(R.id.ll_top_bar)
    View topBarView;
    @BindView(R.id.ll_right_bar)
    View rightBarView;
    @BindView(R.id.ll_left_ctrl)
    View leftCtrlPanelView;
    @BindView(R.id.iv_report)
    View problemReportView;
    @BindView(R.id.iv_talk)
    CheckBox audioView;
    @BindView(R.id.cb_mute)
    CheckBox muteView;
    @BindView(R.id.ll_user_info)
    View userInfoView;
    @BindView(R.id.tv_watch_notice)
    View watchNoticeView;
    @BindView(R.id.iv_zhaiyu)
    ImageView zhaiyuView;
    @BindView(R.id.iv_tixian)
    ImageView tixianView;
    @BindView(R.id.iv_fangxian)
    ImageView fangxianView;
    /**
     * 开始钓鱼按钮，绑定只接了它的点击
     */
    View startFishView;

    /**
     * Device read from the intent in initUI; it must be present, since initUI calls
     * carInfo.isBusy() right away.
     */
    private CarInfo carInfo;
    /**
     * True when opened to watch. This hides the user's own controls, skips the user info request
     * and makes onStartFishClick return early.
     */
    private boolean isWatch;
    /**
     * 已开始钓鱼：点了开始，或本人正在钓的设备重新进入
     */
    private boolean isStarted;

    /**
     * One player address per activity, handed to CarSession in the Session constructor.
     */
    private final QNRTPlayerUrl mRTUrl = new QNRTPlayerUrl();

    /**
     * 视频、MQTT连接、对讲和结束钓鱼，与DriveActivity共用
     */
    private CarSession session;

    @Override
    public int setLayout() {
        return R.layout.activity_fish;
    }

    @Override
    public void systemStatus() {
        CarSession.keepScreenOn(this);
    }

    @Override
    public void initUI() {
        carInfo = (CarInfo) getIntent().getSerializableExtra(DriveActivity.BD_CARINFO);
        isWatch = getIntent().getBooleanExtra(DriveActivity.BD_IS_WATCH, false);
        isStarted = !isWatch && carInfo.isBusy();
        // Must be assigned before showStarted runs below, because that method sets this view's
        // visibility.
        startFishView = findViewById(R.id.btn_start_fish);
        // Created only after carInfo, isWatch and the bound views are set, because the Session
        // constructor passes them to CarSession; bindView and setListener rely on it afterwards.
        session = new Session();

        carNameView.setText(carInfo.getName());
        // Starting value from the device info, replaced later by MQTT updates; a null leaves the
        // text as it is.
        showTimeRemaining(carInfo.getRemainTime());
        // Shows offline to start with; stateView is passed to CarSession in the Session
        // constructor.
        stateView.setImageResource(R.drawable.drive_state_offline);

        problemReportView.setVisibility(isWatch ? View.GONE : View.VISIBLE);
        audioView.setVisibility(isWatch ? View.GONE : View.VISIBLE);
        scanView.setVisibility(isWatch ? View.GONE : View.VISIBLE);
        userInfoView.setVisibility(isWatch ? View.GONE : View.VISIBLE);
        watchNoticeView.setVisibility(isWatch ? View.VISIBLE : View.GONE);
        if (isWatch) {
            ((TextView) watchNoticeView).setText("正在观看" + StringUtils.defaultString(carInfo.getDriverName()) + "钓鱼");
        }
        showStarted();
        // Shown only to a non-watcher who has not dismissed it; the guide's click listener stores
        // true under DB_FISH_GUIDE.
        guideView.setVisibility(!isWatch && !ShareUtils.getBoolean(this, DB_FISH_GUIDE, false)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView() {
        // Watchers skip the user info request because their user info panel is hidden.
        session.startPlayer();
        session.connect();
        if (!isWatch) {
            getUserInformation();
        }
    }

    @Override
    public void setListener() {
        // Hiding the guide and storing the flag means later openings skip it.
        guideView.setOnClickListener(v -> {
            guideView.setVisibility(View.GONE);
            ShareUtils.putBoolean(this, DB_FISH_GUIDE, true);
        });
        // These three buttons publish straight away, with no check of isStarted or isWatch here.
        zhaiyuView.setOnClickListener(v -> session.publish(fishCtrl(ACTION_ZHAIYU)));
        tixianView.setOnClickListener(v -> session.publish(fishCtrl(ACTION_TIXIAN)));
        fangxianView.setOnClickListener(v -> session.publish(fishCtrl(ACTION_FANGXIAN)));
        audioView.setOnCheckedChangeListener((buttonView, isChecked) -> session.talk(isChecked));
        // Toggles audio on the session's player only.
        muteView.setOnCheckedChangeListener((buttonView, isChecked) -> session.player.muteAudio(isChecked));
        scanView.setOnClickListener(v -> session.scanQrcode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first.
        session.play();
    }

    @Override
    protected void onDestroy() {
        // The session is closed before the activity finishes tearing down.
        session.close();
        super.onDestroy();
    }

    @Override
    public void toBack() {
        // Back press confirms first and ends with a force quit request; the quit button uses a
        // normal request instead.
        session.leave("退出将结束本次钓鱼，确定退出吗？", QuitDriveRequest::force);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the report screen returned RESULT_CODE with result true. A started
        // session is ended with a trouble quit request for the device guid; otherwise the activity
        // just finishes, since there is nothing to end.
        if (requestCode == DriveActivity.REQUEST_PROBLEM_REPORT && resultCode == ProblemReportActivity.RESULT_CODE
                && data != null && data.getBooleanExtra("result", false)) {
            if (isStarted) {
                session.quitDrive(QuitDriveRequest.trouble(carInfo.getGuid()));
            } else {
                finish();
            }
        }
    }

    @OnClick(R.id.iv_report)
    public void problemReportClickHandle() {
        session.reportProblem();
    }

    /**
     * 未开始钓鱼时直接退出
     */
    @OnClick(R.id.iv_quit)
    public void quitDrvice(View view) {
        session.leave("确定结束钓鱼吗？", QuitDriveRequest::normal);
    }

    /**
     * 开始钓鱼：服务器开始计时后通知设备
     */
    @OnClick(R.id.btn_start_fish)
    public void onStartFishClick() {
        // Prevents a watcher start or a second start. On failure only the loading dialog is
        // hidden, so isStarted stays false and the button stays visible.
        if (isWatch || isStarted) {
            return;
        }
        showLoading();
        session.startDrive(() -> {
            hideLoading();
            // isStarted is set before showStarted so the panel swaps, and before publish so
            // isDriving already reports true.
            isStarted = true;
            showStarted();
            session.publish(fishCtrl(ACTION_START));
        }, this::hideLoading);
    }

    @OnClick(R.id.iv_shouhuo)
    public void shouhuoClickHandle() {
        session.publish(fishCtrl(ACTION_SHOUHUO));
    }

    @OnClick(R.id.iv_dawo)
    public void dawoClickHandle() {
        session.publish(fishCtrl(ACTION_DAWO));
    }

    @OnClick(R.id.iv_shanger)
    public void shangerClickHandle() {
        session.publish(fishCtrl(ACTION_SHANGER));
    }

    private void showStarted() {
        // Non-watcher not started: start button shown, panel hidden; once started the two swap; a
        // watcher sees neither.
        startFishView.setVisibility(!isWatch && !isStarted ? View.VISIBLE : View.GONE);
        leftCtrlPanelView.setVisibility(!isWatch && isStarted ? View.VISIBLE : View.GONE);
    }

    void showTimeRemaining(String seconds) {
        if (seconds != null) {
            // Text is passed to DriveActivity.formatTime as given; a null keeps the last value
            // shown.
            fishTimeView.setText(DriveActivity.formatTime(seconds));
        }
    }

    /**
     * 本人的头像、昵称、资质和飞币
     */
    private void getUserInformation() {
        // The request runs on the io scheduler and results arrive on the main thread; failures are
        // ignored and the panel keeps its layout defaults.
        HttpLayer.getInstance().getApi().getUserInformation(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo, String msg) {
                        // Skips the update when isCreate() is false or no user came back.
                        if (!isCreate() || userInfo == null) {
                            return;
                        }
                        nameView.setText(userInfo.getNickName());
                        qualificationsView.setText(userInfo.getGroupName());
                        walletView.setText(userInfo.getFlyCoin());
                        // A blank avatar address leaves avatarView's current image.
                        if (StringUtils.isNotBlank(userInfo.getHeadPic())) {
                            Glide.with(FishActivity.this).load(userInfo.getHeadPic()).into(avatarView);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                    }
                }));
    }

    /**
     * 开始钓鱼后才发送动作、因下线或失去视频而结束；观看者只看视频和剩余时间
     */
    private class Session extends CarSession {

        Session() {
            // The two strings are the messages for a failed device connection and for a device
            // with no talk set up.
            super(FishActivity.this, TAG, carInfo, isWatch, mRTUrl, mRenderView, mVideoMaskView, mProgressBar,
                    stateView, audioView, "设备连接失败", "设备未配置对讲！");
        }

        @Override
        boolean isDriving() {
            // CarSession sees the session as active exactly when the activity does.
            return isStarted;
        }

        @Override
        void onProperty(MqttPropertyMessage.Property property) {
            // Property messages update the remaining time through the same null-tolerant path.
            showTimeRemaining(property.getTimeRemaining());
        }

        @Override
        void onState(PropertyData data) {
            // Only state data marked as remaining time changes the display.
            if (data.isTimeRemaining()) {
                showTimeRemaining(data.getValue());
            }
        }
    }
}
