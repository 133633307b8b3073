package com.daltetix.pro.smartcar.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.daltetix.pro.smartcar.framework.media.AudioTalker;
import com.daltetix.pro.smartcar.framework.mqtt.IMQMessageCallback;
import com.daltetix.pro.smartcar.framework.mqtt.MQService;
import com.daltetix.pro.smartcar.framework.mqtt.MQServiceConnection;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.MqttCtrlMessage;
import com.daltetix.pro.smartcar.model.MqttPropertyMessage;
import com.daltetix.pro.smartcar.model.MqttQuitMessage;
import com.daltetix.pro.smartcar.model.PropertyData;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.QueryStateRequest;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.model.request.ScanQrcodeRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNLogLevel;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerFactory;
import com.qiniu.droid.rtplayer.QNRTPlayerSetting;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;
import com.qiniu.droid.rtplayer.render.QNTextureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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

    public static final String DB_FISH_GUIDE = "fish_guide";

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
        MqttCtrlMessage msg = new MqttCtrlMessage();
        msg.setTimestamp(System.currentTimeMillis());
        msg.setMessageId(String.valueOf(msg.getTimestamp()));
        msg.setFunction(FUNCTION_FISH);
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

    private CarInfo carInfo;
    private boolean isWatch;
    private boolean isQuitting;
    /**
     * 已开始钓鱼：点了开始，或本人正在钓的设备重新进入
     */
    private boolean isStarted;

    private QNRTPlayer mRTPlayer;
    private final QNRTPlayerUrl mRTUrl = new QNRTPlayerUrl();

    private MQServiceConnection mqConnection;
    private boolean mqConnected;
    private final Gson gson = new Gson();

    private AudioTalker audioTalker;

    @Override
    public int setLayout() {
        return R.layout.activity_fish;
    }

    @Override
    public void systemStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void initUI() {
        carInfo = (CarInfo) getIntent().getSerializableExtra(DriveActivity.BD_CARINFO);
        isWatch = getIntent().getBooleanExtra(DriveActivity.BD_IS_WATCH, false);
        isStarted = !isWatch && carInfo.isBusy();
        startFishView = findViewById(R.id.btn_start_fish);

        carNameView.setText(carInfo.getName());
        showTimeRemaining(carInfo.getRemainTime());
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
        guideView.setVisibility(!isWatch && !ShareUtils.getBoolean(this, DB_FISH_GUIDE, false)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView() {
        mRTUrl.setURL(DriveActivity.STREAM_URL + carInfo.getWebrtcStreamId());
        mRTPlayer = QNRTPlayerFactory.createQNRTPlayer(getApplicationContext());
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.INFO);
        mRTPlayer.initPlayer(setting);
        mRTPlayer.setEventListener(new RTPlayerListener());
        mRTPlayer.setSurfaceRenderWindow(mRenderView);
        mVideoMaskView.setVisibility(View.VISIBLE);

        mqConnection = new MQServiceConnection();
        mqConnection.setPassword(AuthStorage.DEFAUT_IM_PASSWORD);
        mqConnection.setMessageCallback(mqMessageCallback);
        bindService(new Intent(this, MQService.class), mqConnection, Context.BIND_AUTO_CREATE);

        queryState();
        if (!isWatch) {
            getUserInformation();
        }
    }

    @Override
    public void setListener() {
        guideView.setOnClickListener(v -> {
            guideView.setVisibility(View.GONE);
            ShareUtils.putBoolean(this, DB_FISH_GUIDE, true);
        });
        zhaiyuView.setOnClickListener(v -> publish(fishCtrl(ACTION_ZHAIYU)));
        tixianView.setOnClickListener(v -> publish(fishCtrl(ACTION_TIXIAN)));
        fangxianView.setOnClickListener(v -> publish(fishCtrl(ACTION_FANGXIAN)));
        audioView.setOnCheckedChangeListener((buttonView, isChecked) -> talk(isChecked));
        muteView.setOnCheckedChangeListener((buttonView, isChecked) -> mRTPlayer.muteAudio(isChecked));
        scanView.setOnClickListener(v -> scanQrcode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRTPlayer.playUrl(mRTUrl);
    }

    @Override
    protected void onDestroy() {
        if (audioTalker != null) {
            audioTalker.stop();
        }
        mRTPlayer.releasePlayer();
        // 解绑后服务断开连接；此后到达的消息不再交给本页面
        MQService service = mqConnection.getMqttService();
        if (service != null) {
            service.setMessageCallback(null);
        }
        unbindService(mqConnection);
        super.onDestroy();
    }

    @Override
    public void toBack() {
        if (isWatch || !isStarted) {
            finish();
            return;
        }
        showDialog("提示", "退出将结束本次钓鱼，确定退出吗？", () -> quitDrive(QuitDriveRequest.force(carInfo.getGuid())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DriveActivity.REQUEST_PROBLEM_REPORT && resultCode == ProblemReportActivity.RESULT_CODE
                && data != null && data.getBooleanExtra("result", false)) {
            if (isStarted) {
                quitDrive(QuitDriveRequest.trouble(carInfo.getGuid()));
            } else {
                finish();
            }
        }
    }

    @OnClick(R.id.iv_report)
    public void problemReportClickHandle() {
        Bundle bundle = new Bundle();
        bundle.putString(ProblemReportActivity.BD_CARNO, carInfo.getGuid());
        jumpActivityForResult(ProblemReportActivity.class, bundle, DriveActivity.REQUEST_PROBLEM_REPORT, false);
    }

    /**
     * 未开始钓鱼时直接退出
     */
    @OnClick(R.id.iv_quit)
    public void quitDrvice(View view) {
        if (isWatch || !isStarted) {
            finish();
            return;
        }
        showDialog("提示", "确定结束钓鱼吗？", () -> quitDrive(QuitDriveRequest.normal(carInfo.getGuid())));
    }

    /**
     * 开始钓鱼：服务器开始计时后通知设备
     */
    @OnClick(R.id.btn_start_fish)
    public void onStartFishClick() {
        if (isWatch || isStarted) {
            return;
        }
        showLoading();
        HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo(carInfo.getGuid()).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        hideLoading();
                        isStarted = true;
                        showStarted();
                        publish(fishCtrl(ACTION_START));
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        hideLoading();
                        showTip(errorMessage);
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                        hideLoading();
                        showTip(msg);
                    }
                }));
    }

    @OnClick(R.id.iv_shouhuo)
    public void shouhuoClickHandle() {
        publish(fishCtrl(ACTION_SHOUHUO));
    }

    @OnClick(R.id.iv_dawo)
    public void dawoClickHandle() {
        publish(fishCtrl(ACTION_DAWO));
    }

    @OnClick(R.id.iv_shanger)
    public void shangerClickHandle() {
        publish(fishCtrl(ACTION_SHANGER));
    }

    private void showStarted() {
        startFishView.setVisibility(!isWatch && !isStarted ? View.VISIBLE : View.GONE);
        leftCtrlPanelView.setVisibility(!isWatch && isStarted ? View.VISIBLE : View.GONE);
    }

    /**
     * 观看者、未开始和未连上时不发送
     */
    private void publish(MqttCtrlMessage message) {
        if (isWatch || !isStarted || !mqConnected || mqConnection.getMqttService() == null) {
            return;
        }
        mqConnection.getMqttService().getMQOperator()
                .publish(DriveActivity.ctrlTopic(carInfo.getGuid()), gson.toJson(message).getBytes(), 1, false);
    }

    private final IMQMessageCallback mqMessageCallback = new IMQMessageCallback() {
        @Override
        public void onDisConnected() {
            runOnUiThread(() -> {
                mqConnected = false;
                if (isCreate()) {
                    stateView.setImageResource(R.drawable.drive_state_offline);
                }
            });
        }

        @Override
        public void onConnectError(Throwable throwable) {
            runOnUiThread(() -> {
                mqConnected = false;
                if (isCreate()) {
                    stateView.setImageResource(R.drawable.drive_state_offline);
                    showTip("设备连接失败");
                }
            });
        }

        @Override
        public void onConnected() {
            runOnUiThread(() -> {
                if (!isCreate()) {
                    return;
                }
                mqConnected = true;
                stateView.setImageResource(R.drawable.drive_state_online);
                String guid = carInfo.getGuid();
                if (isWatch) {
                    mqConnection.getMqttService().getMQOperator().subscribe(DriveActivity.propertyTopic(guid), 0);
                } else {
                    mqConnection.getMqttService().getMQOperator().subscribe(
                            new String[]{DriveActivity.propertyTopic(guid), DriveActivity.quitTopic(guid)},
                            new int[]{0, 1});
                }
            });
        }

        @Override
        public void onMessageArrived(String topic, String content) {
            runOnUiThread(() -> {
                if (isCreate()) {
                    handleMessage(topic, content);
                }
            });
        }
    };

    void handleMessage(String topic, String content) {
        String guid = carInfo.getGuid();
        try {
            if (DriveActivity.propertyTopic(guid).equals(topic)) {
                MqttPropertyMessage message = gson.fromJson(content, MqttPropertyMessage.class);
                if (message != null && message.getProperties() != null) {
                    showTimeRemaining(message.getProperties().getTimeRemaining());
                }
            } else if (DriveActivity.quitTopic(guid).equals(topic) && isStarted) {
                MqttQuitMessage message = gson.fromJson(content, MqttQuitMessage.class);
                if (message != null && StringUtils.isNotEmpty(message.getOutput())) {
                    showTip(message.getOutput());
                }
                quitDrive(QuitDriveRequest.normal(guid));
            }
        } catch (JsonParseException e) {
            Log.e(TAG, "bad message on " + topic + ": " + content, e);
        }
    }

    void showTimeRemaining(String seconds) {
        if (seconds != null) {
            fishTimeView.setText(DriveActivity.formatTime(seconds));
        }
    }

    private void queryState() {
        HttpLayer.getInstance().getCtrlApi().queryState(QueryStateRequest.getRequest(carInfo.getGuid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<PropertyData>>() {
                    @Override
                    public void onSuccess(List<PropertyData> datas, String msg) {
                        if (!isCreate() || datas == null) {
                            return;
                        }
                        for (PropertyData data : datas) {
                            if (data.isTimeRemaining()) {
                                showTimeRemaining(data.getValue());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        Log.w(TAG, "query state: " + errorMessage);
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                    }
                }));
    }

    /**
     * 本人的头像、昵称、资质和飞币
     */
    private void getUserInformation() {
        HttpLayer.getInstance().getApi().getUserInformation(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo, String msg) {
                        if (!isCreate() || userInfo == null) {
                            return;
                        }
                        nameView.setText(userInfo.getNickName());
                        qualificationsView.setText(userInfo.getGroupName());
                        walletView.setText(userInfo.getFlyCoin());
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

    void quitDrive(QuitDriveRequest request) {
        if (isQuitting) {
            return;
        }
        isQuitting = true;
        if (audioTalker != null) {
            audioTalker.stop();
        }
        showLoading();
        HttpLayer.getInstance().getCtrlApi().quitDrive(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        hideLoading();
                        finishDrive();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        hideLoading();
                        showTip(errorMessage);
                        finishDrive();
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                        hideLoading();
                        showTip(msg);
                        finishDrive();
                    }
                }));
    }

    private void finishDrive() {
        setResult(RESULT_OK);
        finish();
    }

    private void talk(boolean on) {
        if (!on) {
            if (audioTalker != null) {
                audioTalker.stop();
            }
            return;
        }
        if (StringUtils.isBlank(carInfo.getGbId())) {
            showTip("设备未配置对讲！");
            audioView.setChecked(false);
            return;
        }
        audioTalker = new AudioTalker(carInfo.getGbId());
        audioTalker.start(new AudioTalker.Callback() {
            @Override
            public void onTalkStarted() {
            }

            @Override
            public void onTalkFailed(String message) {
                if (isCreate()) {
                    showTip(message);
                    audioView.setChecked(false);
                }
            }
        });
    }

    private void scanQrcode() {
        Bitmap bitmap = mRenderView.getBitmap();
        String content = bitmap == null ? null : DriveActivity.decodeQrcode(bitmap);
        if (StringUtils.isEmpty(content)) {
            showTip("未识别到二维码");
            return;
        }
        HttpLayer.getInstance().getCtrlApi().scanQrcode(ScanQrcodeRequest.builder()
                .content(content)
                .types(Objects.toString(carInfo.getTypes(), null))
                .build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        showTip(StringUtils.isNotEmpty(result) ? result : msg);
                    }
                }));
    }

    private class RTPlayerListener implements QNRTPlayer.EventListener {

        @Override
        public void onPlayerStateChanged(int state) {
            if (state == QNRTPlayer.STATE_READY) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerInfo(int info, Object extra) {
            if (info == QNRTPlayer.INFO_FIRST_VIDEO_FRAME_RENDERED) {
                mProgressBar.setVisibility(View.GONE);
                mVideoMaskView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(QNError error) {
            mProgressBar.setVisibility(View.GONE);
            mVideoMaskView.setVisibility(View.VISIBLE);
            ToastUtils.l(getApplicationContext(), error.mDescription);
            if (isStarted) {
                quitDrive(QuitDriveRequest.nostream(carInfo.getGuid()));
            }
        }
    }
}
