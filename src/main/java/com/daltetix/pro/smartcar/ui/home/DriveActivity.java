/*
 * Runs the screen for driving or watching a car: it plays the car's video, sends throttle,
 * steering, light and shooting controls, and shows the time, charge and speed that the car
 * reports. initUI reads the CarInfo and the two flags from the intent and creates the Session and
 * the main-thread Handler, so it must run before bindView, setListener, onResume and onDestroy,
 * which all use them. Touches on the two panel areas change currentSpeed and currentDirection, and
 * each change is published through sendSpeedCtrl. The panel side is saved in ConfigStorage and
 * applied when setListener runs and whenever the setup popup closes.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.CtrlDirection;
import com.daltetix.pro.smartcar.model.MqttCtrlMessage;
import com.daltetix.pro.smartcar.model.MqttPropertyMessage;
import com.daltetix.pro.smartcar.model.PropertyData;
import com.daltetix.pro.smartcar.model.ShootDirection;
import com.daltetix.pro.smartcar.model.request.LightCtrlRequest;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.storage.ConfigStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qiniu.droid.rtplayer.QNConfiguration;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerStats;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;
import com.qiniu.droid.rtplayer.QNSize;
import com.qiniu.droid.rtplayer.render.QNTextureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 驾驶小车：播放车载视频，通过MQTT发送操控消息，显示车辆上报的属性
 * <p>
 * The intent carries the CarInfo under BD_CARINFO and the flags BD_IS_WATCH and BD_IS_QUICK. A
 * watcher sees the video and the car's properties but sends no control and ends nothing on the
 * server. A quick drive (home grid, quick start) is started on the server when the screen opens, and
 * sends controls only once the server has started it.
 * Control goes to ctrlTopic(guid); the car reports to propertyTopic(guid) and says the drive is over
 * on quitTopic(guid).
 */
public class DriveActivity extends BaseActivity {
    public static final String TAG = "DriveActivity";

    /**
     * Intent extra keys. initUI casts BD_CARINFO to CarInfo and calls its getters at once, so the
     * extra must hold a CarInfo. A missing flag is read as false, which means a normal drive.
     */
    public static final String BD_CARINFO = "car_info";
    public static final String BD_IS_WATCH = "is_watch";
    public static final String BD_IS_QUICK = "is_quick";

    /**
     * 故障上报的请求码
     */
    public static final int REQUEST_PROBLEM_REPORT = 1;

    /**
     * 车载摄像头的实时流地址前缀，后接CarInfo的webrtc流id
     */
    public static final String STREAM_URL = "webrtc://live.carlink.example/smartcar/";

    /**
     * 操作指引只显示一次
     */
    public static final String DB_DRIVE_GUIDE = "drive_guide";

    /**
     * 方向面板所在的一侧，见ConfigStorage
     */
    public static final int SIDE_LEFT = 0;
    /**
     * choosePanelSide checks only for SIDE_LEFT, so any other side value is saved as the right
     * side.
     */
    public static final int SIDE_RIGHT = 1;

    /**
     * CarInfo没有最高速度时使用
     */
    public static final float DEFAULT_MAX_SPEED = 10f;

    /**
     * 操控消息：App -> 车
     */
    public static String ctrlTopic(String carGuid) {
        // The three topics share the "smartcar/<guid>/" prefix and differ only in the last
        // segment; for example, guid "abc" gives "smartcar/abc/ctrl".
        return "smartcar/" + carGuid + "/ctrl";
    }

    /**
     * 属性上报：车 -> App
     */
    public static String propertyTopic(String carGuid) {
        return "smartcar/" + carGuid + "/properties";
    }

    /**
     * 驾驶结束（下线）消息：车 -> App
     */
    public static String quitTopic(String carGuid) {
        return "smartcar/" + carGuid + "/quit";
    }

    @BindView(R.id.qn_video_view)
    QNTextureView mRenderView;
    @BindView(R.id.v_video_mask)
    View mVideoMaskView;
    @BindView(R.id.playing_log_text)
    TextView mLogText;
    @BindView(R.id.play_stop)
    ImageView mStopButton;
    @BindView(R.id.playing_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.stream_audio)
    ImageView mMuteAudioButton;
    @BindView(R.id.mute_video)
    ImageButton mMuteVideoButton;
    @BindView(R.id.tv_drive_time)
    TextView driveTimeView;
    @BindView(R.id.iv_state)
    ImageView stateView;
    @BindView(R.id.tv_carname)
    TextView carNameView;
    @BindView(R.id.tv_voltage)
    TextView voltageView;
    @BindView(R.id.tv_power)
    TextView powerView;
    @BindView(R.id.tv_speed)
    TextView speedView;
    @BindView(R.id.iv_scan)
    ImageView scanView;
    @BindView(R.id.iv_light)
    CheckBox lightView;
    @BindView(R.id.iv_keep)
    CheckBox keepView;
    @BindView(R.id.iv_slow)
    CheckBox slowView;
    @BindView(R.id.fl_guide)
    View guideView;
    @BindView(R.id.ll_top_bar)
    View topBarView;
    @BindView(R.id.ll_right_bar)
    View rightBarView;
    @BindView(R.id.rl_bottom_bar)
    View bottomBarView;
    @BindView(R.id.ll_touch_area)
    View touchAreaView;
    @BindView(R.id.ll_touch_area2)
    View touchAreaView2;
    @BindView(R.id.ll_car_ctrl)
    View carCtrlPanelView;
    @BindView(R.id.ll_problem_report)
    View problemReportView;
    @BindView(R.id.ll_setup)
    View setupView;
    @BindView(R.id.iv_left_panel)
    ImageView letfCtrlPanel;
    @BindView(R.id.iv_right_panel)
    ImageView rightCtrlPanel;
    @BindView(R.id.iv_audio)
    CheckBox audioView;
    @BindView(R.id.ll_right_bar2)
    View fightCtrlView;

    private CarInfo carInfo;
    /**
     * Set once in initUI, then used to hide the control views and passed to the Session
     * constructor.
     */
    private boolean isWatch;
    /**
     * 快速开始（首页、快速开始）进入为true，站点详情开始驾驶为false
     */
    private boolean isQuick;
    /**
     * 正在驾驶：快速开始要等服务器开始计时后才算，之前不发送操控
     */
    private boolean isDriving;

    /**
     * The Session constructor and the stop button's replay both use this one instance, so both
     * play the same URL object.
     */
    private final QNRTPlayerUrl mRTUrl = new QNRTPlayerUrl();
    /**
     * Session.onPlayerInfo writes mStats and mFrameSize, and InfoUpdateTask reads them every
     * second; both stay null until the player reports them.
     */
    private QNRTPlayerStats mStats;
    private QNSize mFrameSize;
    private Handler mMainHandler;
    /**
     * This single task reposts itself every second. bindView posts it first, and onDestroy removes
     * it.
     */
    private final InfoUpdateTask infoUpdateTask = new InfoUpdateTask();

    /**
     * 视频、MQTT连接、对讲和结束驾驶，与FishActivity共用
     */
    private CarSession session;

    /**
     * 当前发给车的速度（负数为后退）和方向
     */
    private float currentSpeed = 0;
    /**
     * At the start the speed is 0 and the direction KEEP, so the first speed message, sent from
     * onSubscribed, tells the car to stand still.
     */
    private CtrlDirection currentDirection = CtrlDirection.KEEP;
    /**
     * True while a finger holds the throttle panel. The cruise checkbox reads it so that
     * unchecking cruise during a press does not zero the speed.
     */
    private boolean speedPressed;

    @Override
    public int setLayout() {
        return R.layout.activity_drive;
    }

    @Override
    public void systemStatus() {
        CarSession.keepScreenOn(this);
    }

    @Override
    public void initUI() {
        carInfo = (CarInfo) getIntent().getSerializableExtra(BD_CARINFO);
        isWatch = getIntent().getBooleanExtra(BD_IS_WATCH, false);
        isQuick = getIntent().getBooleanExtra(BD_IS_QUICK, false);
        // A drive opened from the site detail counts as driving at once. A quick drive waits for
        // the startDrive success callback in bindView. A watcher never drives.
        isDriving = !isWatch && !isQuick;
        // The Handler is bound to the main looper, so InfoUpdateTask can update mLogText directly.
        mMainHandler = new Handler(getMainLooper());
        // This must come after carInfo and isWatch are assigned, because the Session constructor
        // reads them along with the bound views.
        session = new Session();

        carNameView.setText(carInfo.getName());
        // These show the CarInfo values until the car reports its own. Each show method skips
        // null, so a missing value leaves the layout's text in place.
        showTimeRemaining(carInfo.getRemainTime());
        showElectricity(carInfo.getRemainPower());
        showSpeed("0");
        // stateView is also passed to the session; here it starts on the offline icon.
        stateView.setImageResource(R.drawable.drive_state_offline);

        // 观看者只看视频和状态，不能操控
        int ctrlVisibility = isWatch ? View.GONE : View.VISIBLE;
        carCtrlPanelView.setVisibility(ctrlVisibility);
        rightBarView.setVisibility(ctrlVisibility);
        fightCtrlView.setVisibility(ctrlVisibility);
        problemReportView.setVisibility(ctrlVisibility);
        setupView.setVisibility(ctrlVisibility);
        // The guide is shown only to drivers who have not yet dismissed it. closeGuideView stores
        // the flag.
        guideView.setVisibility(!isWatch && !ShareUtils.getBoolean(this, DB_DRIVE_GUIDE, false)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView() {
        session.startPlayer();
        // The first refresh of the player info comes one second after the player starts.
        mMainHandler.postDelayed(infoUpdateTask, 1000);
        session.connect();
        // 首页、快速开始进入时由服务器开始计时；被拒绝时提示后关闭
        if (isQuick && !isWatch) {
            // On success, the drive is marked as driving and the current state, still a stop at
            // this point, is published. On rejection, the screen finishes.
            session.startDrive(() -> {
                isDriving = true;
                sendSpeedCtrl();
            }, this::finish);
        }
    }

    @Override
    public void setListener() {
        // Wires the touch listeners and panel images from the saved side before any touch can
        // arrive.
        applyCtrlPanel();

        keepView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 取消定速且没有按住油门时停车
            if (!isChecked && !speedPressed) {
                currentSpeed = 0;
            }
            sendSpeedCtrl();
        });
        slowView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning slow mode on or off rescales any nonzero speed to the new maximum and keeps
            // its sign. For example, with a maximum of 10, reversing at -10 becomes -5 when slow
            // mode turns on. A speed of 0 stays 0, and the message is sent in both cases.
            if (currentSpeed != 0) {
                currentSpeed = Math.signum(currentSpeed) * maxSpeed();
            }
            sendSpeedCtrl();
        });
        lightView.setOnCheckedChangeListener((buttonView, isChecked) -> lightCtrl(isChecked));
        audioView.setOnCheckedChangeListener((buttonView, isChecked) -> session.talk(isChecked));
        scanView.setOnClickListener(v -> session.scanQrcode());

        // While the player is READY or PLAYING, this stops playback and shows the mask. In any
        // other state it replays mRTUrl. The button is selected while playback is stopped.
        mStopButton.setOnClickListener(v -> {
            int state = session.player.getPlayerState();
            if (state == QNRTPlayer.STATE_READY || state == QNRTPlayer.STATE_PLAYING) {
                session.player.stopPlay();
                mVideoMaskView.setVisibility(View.VISIBLE);
                mStopButton.setSelected(true);
            } else {
                session.player.playUrl(mRTUrl);
                mStopButton.setSelected(false);
            }
        });
        mMuteAudioButton.setOnClickListener(v -> {
            // The selected flag is toggled first, and the mute call then follows the new flag, so
            // the button and the player stay in step.
            mMuteAudioButton.setSelected(!mMuteAudioButton.isSelected());
            session.player.muteAudio(mMuteAudioButton.isSelected());
        });
        mMuteVideoButton.setOnClickListener(v -> {
            mMuteVideoButton.setSelected(!mMuteVideoButton.isSelected());
            session.player.muteVideo(mMuteVideoButton.isSelected());
            // Muting the video shows the mask. Unmuting does not hide it here.
            if (mMuteVideoButton.isSelected()) {
                mVideoMaskView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is resumed on every resume, so the stop button is reset to unselected to match.
        session.play();
        mStopButton.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // Pending refreshes are removed before the session closes, so no info update reads the
        // player after close.
        mMainHandler.removeCallbacksAndMessages(null);
        session.close();
        super.onDestroy();
    }

    @Override
    public void toBack() {
        // A back press asks for confirmation and ends the drive with a force request. The quit
        // button uses QuitDriveRequest::normal instead.
        session.leave("退出将结束本次驾驶，确定退出吗？", QuitDriveRequest::force);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 上报故障成功后以车辆故障结束驾驶
        if (requestCode == REQUEST_PROBLEM_REPORT && resultCode == ProblemReportActivity.RESULT_CODE
                && data != null && data.getBooleanExtra("result", false)) {
            // Only a report that came back with RESULT_CODE and a true "result" extra ends the
            // drive. A null intent or a missing extra leaves the drive running.
            session.quitDrive(QuitDriveRequest.trouble(carInfo.getGuid()));
        }
    }

    @OnClick(R.id.ll_problem_report)
    public void problemReportClickHandle() {
        session.reportProblem();
    }

    /**
     * 操控设置：选择方向面板在左侧还是右侧，关闭时按新的设置摆放面板
     */
    @OnClick(R.id.ll_setup)
    public void setupWindow(View view) {
        // The popup is rebuilt on every open, and its first selection comes from the stored side.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_drive_setup, null);
        TextView leftView = contentView.findViewById(R.id.tv_panel_left);
        TextView rightView = contentView.findViewById(R.id.tv_panel_right);
        TextView leftMarkView = contentView.findViewById(R.id.tv_panel_left_mark);
        TextView rightMarkView = contentView.findViewById(R.id.tv_panel_right_mark);
        showPanelSide(leftView, rightView, ConfigStorage.isLeftCtrlPanel(), leftMarkView, rightMarkView);
        leftView.setOnClickListener(new PanelSideClickListener(
                leftView, rightView, SIDE_LEFT, leftMarkView, rightMarkView));
        rightView.setOnClickListener(new PanelSideClickListener(
                leftView, rightView, SIDE_RIGHT, leftMarkView, rightMarkView));

        // Focusable, with a transparent background and outside touch enabled, so tapping outside
        // dismisses it. Both that tap and the done button end in applyCtrlPanel, so the panels
        // swap only when the popup closes.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::applyCtrlPanel);
        contentView.findViewById(R.id.tv_setup_done).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAsDropDown(view);
    }

    /**
     * setupWindow中两个选项的点击：保存方向面板所在的一侧并标出选中项
     */
    static void choosePanelSide(TextView leftView, TextView rightView, int side,
                                TextView leftMarkView, TextView rightMarkView, View view) {
        // The side is saved at once on click, although the panels on screen are rearranged only
        // when the popup is dismissed.
        if (side == SIDE_LEFT) {
            ConfigStorage.setLeftCtrlPanel();
        } else {
            ConfigStorage.setRightCtrlPanel();
        }
        showPanelSide(leftView, rightView, side == SIDE_LEFT, leftMarkView, rightMarkView);
    }

    private static void showPanelSide(TextView leftView, TextView rightView, boolean left,
                                      TextView leftMarkView, TextView rightMarkView) {
        // Exactly one option is selected and one mark is shown. INVISIBLE keeps the hidden mark's
        // space in the layout.
        leftView.setSelected(left);
        rightView.setSelected(!left);
        leftMarkView.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        rightMarkView.setVisibility(left ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick(R.id.ll_quit)
    public void quitDrvice(View view) {
        session.leave("确定结束驾驶吗？", QuitDriveRequest::normal);
    }

    @OnClick(R.id.btn_next_step)
    public void closeGuideView() {
        guideView.setVisibility(View.GONE);
        // Stored so that initUI hides the guide the next time the screen opens.
        ShareUtils.putBoolean(this, DB_DRIVE_GUIDE, true);
    }

    @OnClick(R.id.iv_up)
    public void upClickHandle() {
        // Each tap sends one message. Up and down send the flag false with their direction; the
        // fight button sends true with KEEP.
        session.publish(MqttCtrlMessage.shootCtrl(false, ShootDirection.UP));
    }

    @OnClick(R.id.iv_down)
    public void downClickHandle() {
        session.publish(MqttCtrlMessage.shootCtrl(false, ShootDirection.DOWN));
    }

    @OnClick(R.id.iv_fight)
    public void fightClickHandle() {
        session.publish(MqttCtrlMessage.shootCtrl(true, ShootDirection.KEEP));
    }

    /**
     * 按ConfigStorage摆放方向面板和油门面板：默认方向在左、油门在右
     */
    void applyCtrlPanel() {
        boolean left = ConfigStorage.isLeftCtrlPanel();
        letfCtrlPanel.setImageResource(left ? R.drawable.drive_panel_direction : R.drawable.drive_panel_speed);
        rightCtrlPanel.setImageResource(left ? R.drawable.drive_panel_speed : R.drawable.drive_panel_direction);
        // touchAreaView takes the role shown by letfCtrlPanel's image and touchAreaView2 the role
        // of rightCtrlPanel's, so the images and the behaviour always swap together.
        touchAreaView.setOnTouchListener(left ? directionTouchListener : speedTouchListener);
        touchAreaView2.setOnTouchListener(left ? speedTouchListener : directionTouchListener);
    }

    /**
     * 方向面板：按住左半边左转，右半边右转，松开回正
     */
    private final View.OnTouchListener directionTouchListener = (v, event) -> {
        CtrlDirection direction;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A touch left of the midline steers left. For example, on a 300-pixel-wide panel,
                // x 120 gives LEFT and x 200 gives RIGHT. Sliding across the middle changes the
                // direction during the press.
                direction = event.getX() < v.getWidth() / 2f ? CtrlDirection.LEFT : CtrlDirection.RIGHT;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                direction = CtrlDirection.KEEP;
                break;
            default:
                // Other actions, such as a second finger going down, are consumed but change
                // nothing.
                return true;
        }
        // A message is published only when the direction changes, so MOVE events that stay on the
        // same half send nothing.
        if (direction != currentDirection) {
            currentDirection = direction;
            sendSpeedCtrl();
        }
        return true;
    };

    /**
     * 油门面板：按住上半边前进，下半边后退，松开停车（定速时保持速度）
     */
    private final View.OnTouchListener speedTouchListener = (v, event) -> {
        float speed;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                speedPressed = true;
                // The upper half drives forward and the lower half reverses. For example, on a
                // 400-pixel-high panel, y 100 gives +maxSpeed() and y 300 gives -maxSpeed().
                speed = (event.getY() < v.getHeight() / 2f ? 1 : -1) * maxSpeed();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                speedPressed = false;
                // With cruise checked, the release target equals currentSpeed, so the check below
                // sends nothing and the car keeps its speed.
                speed = keepView.isChecked() ? currentSpeed : 0;
                break;
            default:
                return true;
        }
        if (speed != currentSpeed) {
            currentSpeed = speed;
            sendSpeedCtrl();
        }
        return true;
    };

    /**
     * 最高速度，慢速模式减半
     */
    private float maxSpeed() {
        // A null or non-positive maximum falls back to 10. Slow mode halves the result, so 10
        // becomes 5.
        float max = carInfo.getMaxSpeed() != null && carInfo.getMaxSpeed() > 0
                ? carInfo.getMaxSpeed() : DEFAULT_MAX_SPEED;
        return slowView.isChecked() ? max / 2 : max;
    }

    private void sendSpeedCtrl() {
        // Every speed message carries both speed and direction, so a change in steering resends
        // the current speed as well.
        session.publish(MqttCtrlMessage.speedCtrl(currentSpeed, currentDirection));
    }

    private void lightCtrl(boolean on) {
        // The light state goes out over MQTT with the current speed and direction, and also to the
        // HTTP control API. That request runs on the io scheduler, and its result is delivered on
        // the main thread.
        session.publish(MqttCtrlMessage.lightCtrl(on, currentSpeed, currentDirection));
        HttpLayer.getInstance().getCtrlApi().lightCtrl(carInfo.getGuid(),
                LightCtrlRequest.getRequest().on(on).speed(String.valueOf(currentSpeed)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<String>()));
    }

    void showProperty(MqttPropertyMessage.Property property) {
        // A full property report updates all three views. Null fields are skipped by the show
        // methods.
        showTimeRemaining(property.getTimeRemaining());
        showElectricity(property.getElectricity());
        showSpeed(String.valueOf(property.getSpeed()));
    }

    void showTimeRemaining(String seconds) {
        if (seconds != null) {
            driveTimeView.setText(formatTime(seconds));
        }
    }

    void showElectricity(String electricity) {
        if (electricity != null) {
            powerView.setText(electricity + "%");
        }
    }

    void showSpeed(String speed) {
        if (speed != null) {
            speedView.setText(speed + "km/h");
        }
    }

    /**
     * 秒数显示为 分:秒，例如 "125" 显示为 "02:05"；不是整数时原样显示
     */
    static String formatTime(String seconds) {
        try {
            // The value is parsed as a double and truncated, and negatives are clamped to 0. For
            // example, "125.7" gives 125, shown as "02:05", and "-3" gives "00:00".
            int total = Math.max(0, (int) Double.parseDouble(seconds));
            return String.format("%02d:%02d", total / 60, total % 60);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * @return 图中二维码的内容，没有时为null
     */
    static String decodeQrcode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads every ARGB pixel row by row with a stride of width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Not finding a QR code, or failing its checksum or format, returns null. Any other
            // exception propagates to the caller.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    /**
     * 驾驶时发送操控；观看者只看视频和状态。视频播放时每2秒统计一次，并记下统计和画面大小
     */
    private class Session extends CarSession {

        Session() {
            // The last two strings are the messages for a failed car connection and for a car that
            // has no intercom device.
            super(DriveActivity.this, TAG, carInfo, isWatch, mRTUrl, mRenderView, mVideoMaskView, mProgressBar,
                    stateView, audioView, "车辆连接失败", "车辆未配置对讲设备！");
        }

        @Override
        boolean isDriving() {
            // The base class reads the live field through this method, so setting isDriving in the
            // startDrive callback takes effect at once.
            return isDriving;
        }

        @Override
        void onProperty(MqttPropertyMessage.Property property) {
            showProperty(property);
        }

        @Override
        void onState(PropertyData data) {
            // Each PropertyData updates a single view, chosen by its kind. Kinds other than these
            // three are ignored.
            if (data.isTimeRemaining()) {
                showTimeRemaining(data.getValue());
            } else if (data.isElectricity()) {
                showElectricity(data.getValue());
            } else if (data.isSpeed()) {
                showSpeed(data.getValue());
            }
        }

        /**
         * 连上后先让车停稳
         */
        @Override
        void onSubscribed() {
            // This sends whatever currentSpeed and currentDirection hold at that moment.
            sendSpeedCtrl();
        }

        @Override
        public void onPlayerStateChanged(int state) {
            if (state == QNRTPlayer.STATE_PLAYING) {
                QNConfiguration conf = new QNConfiguration();
                // When playback begins, the stats interval is set to 2000 ms, which makes the
                // player deliver the INFO_STATS that onPlayerInfo stores.
                conf.setConfigure("QNPlayConfStat", 2000L);
                player.configurePlayer(conf);
            }
            super.onPlayerStateChanged(state);
        }

        @Override
        public void onPlayerInfo(int info, Object extra) {
            if (info == QNRTPlayer.INFO_STATS) {
                // Each extra is cast according to its info type, and the base class still receives
                // every info.
                mStats = (QNRTPlayerStats) extra;
            } else if (info == QNRTPlayer.INFO_VIDEO_SIZE) {
                mFrameSize = (QNSize) extra;
            }
            super.onPlayerInfo(info, extra);
        }
    }

    /**
     * 每秒刷新播放信息
     */
    private class InfoUpdateTask implements Runnable {

        @Override
        public void run() {
            // Rescheduling stops once the activity is finishing. The text comes from
            // WatchDriveActivity.playInfo, built from the player state, the latest stats and the
            // frame size.
            if (!isFinishing()) {
                mLogText.setText(WatchDriveActivity.playInfo(session.player.getPlayerState(), mStats, mFrameSize));
                mMainHandler.postDelayed(this, 1000);
            }
        }
    }
}
