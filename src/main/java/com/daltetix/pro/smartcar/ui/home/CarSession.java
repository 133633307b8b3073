/*
 * Holds the video player, MQTT binding, talker and quit state of one session, for a screen that
 * passes in its views. Calls must come in this order: startPlayer, then connect and play, then
 * close. player and mqConnection are made in the first two and used by the rest. MQTT callbacks
 * arrive on the service's threads and are moved to the UI thread, where they act only while the
 * activity reports isCreate. Every HTTP call runs on the io scheduler and answers on the main
 * thread. quitDrive ends a drive and always finishes the activity.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.app.Activity;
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
import com.daltetix.pro.smartcar.model.request.QueryStateRequest;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.model.request.ScanQrcodeRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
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

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * What DriveActivity and FishActivity share: the device's video, its MQTT link on the topics of
 * DriveActivity, its reported state, talk, the QR scan, the fault report and the end of the session.
 * <p>
 * The screen says while it is driving (isDriving): only then it sends, ends on the quit topic or a
 * lost stream, and asks before leaving. It shows the state through onProperty and onState.
 */
abstract class CarSession implements QNRTPlayer.EventListener {

    /**
     * All UI work goes through this host: tips, dialogs, loading, binding, the result and finish.
     * Its isCreate gates every late callback.
     */
    private final BaseActivity activity;
    private final String tag;
    private final CarInfo carInfo;
    /**
     * A watcher subscribes only to the property topic, never publishes, and leaves without asking.
     */
    private final boolean isWatch;
    /**
     * The same object gets its address in startPlayer and is played in play.
     */
    private final QNRTPlayerUrl url;
    private final QNTextureView renderView;
    private final View videoMaskView;
    private final ProgressBar progressBar;
    private final ImageView stateView;
    private final CheckBox audioView;
    /**
     * Shown when the MQTT link fails and when the device has no talk id
     */
    private final String connectErrorTip;
    private final String noTalkTip;

    /**
     * Made in startPlayer. play and close use it without a null check, so startPlayer must run
     * first.
     */
    QNRTPlayer player;
    /**
     * Set on the first quitDrive and never cleared, so the quit request goes out at most once,
     * even when the quit topic, a stream error and the user's confirm all arrive.
     */
    private boolean isQuitting;

    private MQServiceConnection mqConnection;
    /**
     * Written only inside the UI-thread callbacks and read by publish, which drops messages while
     * it is false.
     */
    private boolean mqConnected;
    private final Gson gson = new Gson();

    /**
     * Holds the latest talker; talk, quitDrive and close stop only this one.
     */
    private AudioTalker audioTalker;

    CarSession(BaseActivity activity, String tag, CarInfo carInfo, boolean isWatch, QNRTPlayerUrl url,
               QNTextureView renderView, View videoMaskView, ProgressBar progressBar, ImageView stateView,
               CheckBox audioView, String connectErrorTip, String noTalkTip) {
        this.activity = activity;
        this.tag = tag;
        this.carInfo = carInfo;
        this.isWatch = isWatch;
        this.url = url;
        this.renderView = renderView;
        this.videoMaskView = videoMaskView;
        this.progressBar = progressBar;
        this.stateView = stateView;
        this.audioView = audioView;
        this.connectErrorTip = connectErrorTip;
        this.noTalkTip = noTalkTip;
    }

    /**
     * @return true while the user drives (or fishes) this device
     */
    abstract boolean isDriving();

    /**
     * Shows a property report of the device
     */
    abstract void onProperty(MqttPropertyMessage.Property property);

    /**
     * Shows one queried property of the device
     */
    abstract void onState(PropertyData data);

    /**
     * Called once a driver's subscriptions are made
     */
    void onSubscribed() {
    }

    /**
     * 保持屏幕常亮并全屏显示
     */
    static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    void startPlayer() {
        // The stream address is DriveActivity.STREAM_URL followed by the device's WebRTC stream
        // id.
        url.setURL(DriveActivity.STREAM_URL + carInfo.getWebrtcStreamId());
        player = QNRTPlayerFactory.createQNRTPlayer(activity.getApplicationContext());
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.INFO);
        // The player is initialised before the listener and the render surface are set on it.
        player.initPlayer(setting);
        player.setEventListener(this);
        player.setSurfaceRenderWindow(renderView);
        // The mask hides the video area until onPlayerInfo reports the first frame.
        videoMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the MQTT service and queries the device's state
     */
    void connect() {
        mqConnection = new MQServiceConnection();
        mqConnection.setPassword(AuthStorage.DEFAUT_IM_PASSWORD);
        mqConnection.setMessageCallback(mqMessageCallback);
        // BIND_AUTO_CREATE creates the service if needed; messages reach this session through
        // mqMessageCallback once the service connects.
        activity.bindService(new Intent(activity, MQService.class), mqConnection, Context.BIND_AUTO_CREATE);

        // Runs alongside the bind, so the queried state can show before the first MQTT report.
        queryState();
    }

    void play() {
        player.playUrl(url);
    }

    /**
     * Stops talk, releases the player and unbinds the MQTT service
     */
    void close() {
        if (audioTalker != null) {
            // Talk is stopped first, so no audio is sent once the screen is leaving.
            audioTalker.stop();
        }
        player.releasePlayer();
        // 解绑后服务断开连接；此后到达的消息不再交给本页面
        MQService service = mqConnection.getMqttService();
        // When no service has been reached through the connection, there is no callback to detach.
        if (service != null) {
            service.setMessageCallback(null);
        }
        activity.unbindService(mqConnection);
    }

    /**
     * Leaves at once while not driving, else asks the question and ends the drive for the reason
     */
    void leave(String question, Function<String, QuitDriveRequest> reason) {
        // Viewers and drivers who are not driving close straight away. A driver sees the question
        // and, on confirm, the reason function turns the device guid into the quit request, as
        // QuitDriveRequest::normal would.
        if (isWatch || !isDriving()) {
            activity.finish();
            return;
        }
        activity.showDialog("提示", question, () -> quitDrive(reason.apply(carInfo.getGuid())));
    }

    void reportProblem() {
        Bundle bundle = new Bundle();
        // The report screen receives the car guid under ProblemReportActivity.BD_CARNO.
        bundle.putString(ProblemReportActivity.BD_CARNO, carInfo.getGuid());
        activity.jumpActivityForResult(ProblemReportActivity.class, bundle, DriveActivity.REQUEST_PROBLEM_REPORT, false);
    }

    /**
     * 观看者、未在驾驶和未连上时不发送
     */
    void publish(MqttCtrlMessage message) {
        // Any failing check drops the message silently. Nothing is queued, so controls sent while
        // offline are lost.
        if (isWatch || !isDriving() || !mqConnected || mqConnection.getMqttService() == null) {
            return;
        }
        // The message goes to the device's control topic as Gson JSON bytes.
        mqConnection.getMqttService().getMQOperator()
                .publish(DriveActivity.ctrlTopic(carInfo.getGuid()), gson.toJson(message).getBytes(), 1, false);
    }

    /**
     * The service calls these off the UI thread. Each one hops onto that thread, so mqConnected
     * and the views are only touched there.
     */
    private final IMQMessageCallback mqMessageCallback = new IMQMessageCallback() {
        @Override
        public void onDisConnected() {
            activity.runOnUiThread(() -> {
                // Cleared even when the screen is gone, so publish stops at once.
                mqConnected = false;
                if (activity.isCreate()) {
                    stateView.setImageResource(R.drawable.drive_state_offline);
                }
            });
        }

        @Override
        public void onConnectError(Throwable throwable) {
            activity.runOnUiThread(() -> {
                mqConnected = false;
                if (activity.isCreate()) {
                    stateView.setImageResource(R.drawable.drive_state_offline);
                    activity.showTip(connectErrorTip);
                }
            });
        }

        @Override
        public void onConnected() {
            activity.runOnUiThread(() -> {
                // If the screen is already gone, the link is neither marked up nor subscribed.
                if (!activity.isCreate()) {
                    return;
                }
                mqConnected = true;
                stateView.setImageResource(R.drawable.drive_state_online);
                String guid = carInfo.getGuid();
                // Viewers get property reports only. Drivers also take the quit topic, and the
                // subclass hook runs right after those subscriptions.
                if (isWatch) {
                    mqConnection.getMqttService().getMQOperator().subscribe(DriveActivity.propertyTopic(guid), 0);
                } else {
                    mqConnection.getMqttService().getMQOperator().subscribe(
                            new String[]{DriveActivity.propertyTopic(guid), DriveActivity.quitTopic(guid)},
                            new int[]{0, 1});
                    onSubscribed();
                }
            });
        }

        @Override
        public void onMessageArrived(String topic, String content) {
            activity.runOnUiThread(() -> {
                if (activity.isCreate()) {
                    handleMessage(topic, content);
                }
            });
        }
    };

    /**
     * A property message reaches onProperty whenever it carries properties. A quit message counts
     * only while driving: it shows its output text, if any, and ends the drive with the normal
     * reason. Other topics are ignored, and content that fails to parse is logged rather than
     * thrown.
     */
    void handleMessage(String topic, String content) {
        String guid = carInfo.getGuid();
        try {
            if (DriveActivity.propertyTopic(guid).equals(topic)) {
                MqttPropertyMessage message = gson.fromJson(content, MqttPropertyMessage.class);
                if (message != null && message.getProperties() != null) {
                    onProperty(message.getProperties());
                }
            } else if (DriveActivity.quitTopic(guid).equals(topic) && isDriving()) {
                MqttQuitMessage message = gson.fromJson(content, MqttQuitMessage.class);
                if (message != null && StringUtils.isNotEmpty(message.getOutput())) {
                    activity.showTip(message.getOutput());
                }
                quitDrive(QuitDriveRequest.normal(guid));
            }
        } catch (JsonParseException e) {
            Log.e(tag, "bad message on " + topic + ": " + content, e);
        }
    }

    /**
     * 查询设备当前的属性，MQTT上报之前先显示
     */
    private void queryState() {
        // The guid goes in through QueryStateRequest.getRequest; each PropertyData in the reply is
        // passed to onState in list order.
        HttpLayer.getInstance().getCtrlApi().queryState(QueryStateRequest.getRequest(carInfo.getGuid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<PropertyData>>() {
                    @Override
                    public void onSuccess(List<PropertyData> datas, String msg) {
                        // A reply that lands after the screen is gone, or that carries no list, is
                        // dropped.
                        if (!activity.isCreate() || datas == null) {
                            return;
                        }
                        for (PropertyData data : datas) {
                            onState(data);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // Failures are only logged and onNextError does nothing, so the user sees
                        // no error from this query.
                        Log.w(tag, "query state: " + errorMessage);
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                    }
                }));
    }

    /**
     * 开始驾驶：服务器开始计时（并通知设备）后执行onStarted；被拒绝时提示后执行onRefused
     */
    void startDrive(Runnable onStarted, Runnable onRefused) {
        // The request carries the car guid under telecarGuid and, through toMap, the stored token;
        // the reply body is ignored.
        HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo(carInfo.getGuid()).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        onStarted.run();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // Both kinds of failure show their text and then run onRefused.
                        activity.showTip(errorMessage);
                        onRefused.run();
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                        activity.showTip(msg);
                        onRefused.run();
                    }
                }));
    }

    /**
     * 结束驾驶：服务器结束后关闭页面；失败时提示后也关闭
     */
    void quitDrive(QuitDriveRequest request) {
        // Blocks a second quit, whether from the topic, a stream error or the dialog, while the
        // first is in flight or after it is done.
        if (isQuitting) {
            return;
        }
        isQuitting = true;
        if (audioTalker != null) {
            // Talk stops before the request, so no audio is sent while the drive is ending.
            audioTalker.stop();
        }
        activity.showLoading();
        HttpLayer.getInstance().getCtrlApi().quitDrive(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        activity.hideLoading();
                        // All three outcomes hide the loading view and finish, so the screen
                        // closes whether or not the server ended the drive.
                        finishDrive();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        activity.hideLoading();
                        activity.showTip(errorMessage);
                        finishDrive();
                    }

                    @Override
                    public void onNextError(int errorCode, String msg) {
                        activity.hideLoading();
                        activity.showTip(msg);
                        finishDrive();
                    }
                }));
    }

    private void finishDrive() {
        // The caller gets RESULT_OK in every case, including a failed quit.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * 对讲：选中时把麦克风的声音发到车载设备，取消时停止
     */
    void talk(boolean on) {
        if (!on) {
            if (audioTalker != null) {
                audioTalker.stop();
            }
            return;
        }
        // Without a talk id there is nothing to connect to, so the check box is turned back off to
        // match.
        if (StringUtils.isBlank(carInfo.getGbId())) {
            activity.showTip(noTalkTip);
            audioView.setChecked(false);
            return;
        }
        // A new talker is made each time talk is switched on, with the device's gbId as the id in
        // its address path.
        audioTalker = new AudioTalker(carInfo.getGbId());
        audioTalker.start(new AudioTalker.Callback() {
            @Override
            public void onTalkStarted() {
            }

            @Override
            public void onTalkFailed(String message) {
                // AudioTalker posts this on the main thread; the box is reset only while the
                // screen is alive.
                if (activity.isCreate()) {
                    activity.showTip(message);
                    audioView.setChecked(false);
                }
            }
        });
    }

    /**
     * 识别当前视频画面中的二维码并提交
     */
    void scanQrcode() {
        // Takes the frame currently shown in the render view. A null frame or an empty decode ends
        // with a tip and no request.
        Bitmap bitmap = renderView.getBitmap();
        String content = bitmap == null ? null : DriveActivity.decodeQrcode(bitmap);
        if (StringUtils.isEmpty(content)) {
            activity.showTip("未识别到二维码");
            return;
        }
        // types goes out as its string, or as null when the device has none, in which case toMap
        // leaves it out.
        HttpLayer.getInstance().getCtrlApi().scanQrcode(ScanQrcodeRequest.builder()
                .content(content)
                .types(Objects.toString(carInfo.getTypes(), null))
                .build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        // Shows the result text if the server sends one, otherwise the message.
                        activity.showTip(StringUtils.isNotEmpty(result) ? result : msg);
                    }
                }));
    }

    @Override
    public void onPlayerStateChanged(int state) {
        // READY means loading has begun; the spinner stays until the first frame or an error.
        if (state == QNRTPlayer.STATE_READY) {
            //播放器开始加载数据
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerInfo(int info, Object extra) {
        if (info == QNRTPlayer.INFO_FIRST_VIDEO_FRAME_RENDERED) {
            //开始显示视频内容
            progressBar.setVisibility(View.GONE);
            videoMaskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerError(QNError error) {
        progressBar.setVisibility(View.GONE);
        // The mask returns over the video area, and the error description is shown as a toast.
        videoMaskView.setVisibility(View.VISIBLE);
        ToastUtils.l(activity.getApplicationContext(), error.mDescription);
        // 驾驶中拿不到视频无法继续
        if (isDriving()) {
            // quitDrive's guard keeps repeated errors from sending more than one quit.
            quitDrive(QuitDriveRequest.nostream(carInfo.getGuid()));
        }
    }
}
