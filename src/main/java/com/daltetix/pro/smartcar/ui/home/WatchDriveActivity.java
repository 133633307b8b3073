/*
 * Plays a car's live preview stream full screen, with an overlay of playback statistics. onCreate
 * reads the CarInfo extra, points mRTUrl at its preview address, creates and initialises the
 * QNRTPlayer, attaches the listener and render surface, and starts a once-a-second overlay
 * refresh. onResume starts playback, and onDestroy stops the refresh and then releases the player.
 * RTPlayerListener drives the progress bar and stores the latest stats and frame size in fields.
 * InfoUpdateTask reads those fields on the main handler and formats them through playInfo.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.utils.ToastUtils;
import com.qiniu.droid.rtplayer.QNConfiguration;
import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNLogLevel;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerFactory;
import com.qiniu.droid.rtplayer.QNRTPlayerSetting;
import com.qiniu.droid.rtplayer.QNRTPlayerStats;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;
import com.qiniu.droid.rtplayer.QNSize;
import com.qiniu.droid.rtplayer.render.QNSurfaceView;

import crossoverone.statuslib.StatusUtil;

import me.jessyan.autosize.internal.CustomAdapt;

public class WatchDriveActivity extends AppCompatActivity implements CustomAdapt {
    public static final String TAG = "WatchDriveActivity";
    /**
     * Intent extra key for the caller's Serializable CarInfo; onCreate casts the extra and reads
     * its preview URL.
     */
    public static final String BD_CARINFO = "car_info";

    private QNRTPlayer mRTPlayer;
    private QNRTPlayerSetting mRTPlayerSetting;
    /**
     * Filled with the preview URL in onCreate and passed to playUrl on every resume.
     */
    private QNRTPlayerUrl mRTUrl = new QNRTPlayerUrl();
    /**
     * This and mFrameSize hold the latest reports from onPlayerInfo and stay null until the first
     * one arrives, which playInfo shows as zeros.
     */
    private QNRTPlayerStats mStats;
    private QNSize mFrameSize;
    private Handler mMainHandler;

    @BindView(R.id.qn_video_view)
    QNSurfaceView mRenderView;
    @BindView(R.id.playing_log_text)
    TextView mLogText;
    @BindView(R.id.playing_progress_bar)
    ProgressBar mProgressBar;

    private CarInfo carInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //保持屏幕常亮并全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the status bar from the start; onWindowFocusChanged widens this to the full
        // immersive flag set whenever the window gains focus.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置状态栏全透明
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);


        setContentView(R.layout.activity_watch_drive);
        ButterKnife.bind(this);
        // Uses the main looper, so InfoUpdateTask touches mLogText on the UI thread.
        mMainHandler = new Handler(getMainLooper());
        carInfo = (CarInfo) getIntent().getSerializableExtra(BD_CARINFO);
        mRTUrl.setURL(carInfo.getPreviewUrl());
        // The player is built from the application context, not the activity.
        mRTPlayer = QNRTPlayerFactory.createQNRTPlayer(getApplicationContext());
        mRTPlayerSetting = new QNRTPlayerSetting();
        mRTPlayerSetting.setLogLevel(QNLogLevel.INFO);
        //初始化 SDK
        mRTPlayer.initPlayer(mRTPlayerSetting);
        //设置状态变化的监听类
        mRTPlayer.setEventListener(new RTPlayerListener());
        //设置显示 View
        mRTPlayer.setSurfaceRenderWindow(mRenderView);
        //添加数据的统计信息
        mMainHandler.postDelayed(new InfoUpdateTask(), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts playback each time the activity comes to the foreground, including the first time
        // after onCreate.
        mRTPlayer.playUrl(mRTUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback ends the InfoUpdateTask chain before the player is
        // released, so no refresh queries a released player.
        mMainHandler.removeCallbacksAndMessages(null);
        mRTPlayer.releasePlayer();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 沉浸模式，滑出的系统栏会自动隐藏
        //View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 隐藏导航栏
        //View.SYSTEM_UI_FLAG_FULLSCREEN 隐藏状态栏
        //View.SYSTEM_UI_FLAG_LAYOUT_STABLE 固定Activity内容不因Navigation Bar和status Bar的
        // 隐藏或显示而改变
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied only on focus gain and only from KitKat on; the two LAYOUT flags let content
            // extend under the hidden bars.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @OnClick(R.id.ll_quit)
    public void onClickClosePlayer(View v) {
        // Finishing leads to onDestroy, which releases the player.
        finish();
    }

    public void onClickLogButton(View v) {
        // Toggles between VISIBLE and INVISIBLE; any other state, including GONE, becomes
        // INVISIBLE.
        mLogText.setVisibility(mLogText.getVisibility() == View.INVISIBLE ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public float getSizeInDp() {
        // AutoSize scales this activity's layouts against a 667 dp design width, because
        // isBaseOnWidth returns true.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Receives player callbacks and updates the progress bar and the fields the overlay reads.
     */
    private class RTPlayerListener implements QNRTPlayer.EventListener {

        @Override
        public void onPlayerStateChanged(int state) {
            // The stats setting is sent again each time playback reaches STATE_PLAYING.
            if (state == QNRTPlayer.STATE_PLAYING) {
                QNConfiguration conf = new QNConfiguration();
                // Sent under the QNPlayConfStat key; the INFO_STATS reports that follow land in
                // mStats.
                conf.setConfigure("QNPlayConfStat", 2000L);
                mRTPlayer.configurePlayer(conf);
            } else if (state == QNRTPlayer.STATE_READY) {
                //播放器开始加载数据
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerInfo(int info, Object extra) {
            Log.i(TAG, "info: " + info + ", " + extra);
            if (info == QNRTPlayer.INFO_STATS) {
                // For INFO_STATS the extra is cast to QNRTPlayerStats and replaces the previous
                // value.
                mStats = (QNRTPlayerStats) extra;
            } else if (info == QNRTPlayer.INFO_VIDEO_SIZE) {
                mFrameSize = (QNSize) extra;
            } else if (info == QNRTPlayer.INFO_FIRST_VIDEO_FRAME_RENDERED) {
                //开始显示视频内容
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(QNError error) {
            //提示错误信息
            ToastUtils.l(getApplicationContext(), error.mDescription);
        }
    }

    /**
     * Refreshes the log overlay every 1000 ms. The chain ends on the first run after the activity
     * starts finishing, and onDestroy removes the posted task.
     */
    private class InfoUpdateTask implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()) {
                // playInfo accepts null stats and frame size, so the overlay can render before any
                // report arrives.
                mLogText.setText(playInfo(mRTPlayer.getPlayerState(), mStats, mFrameSize));
                // Reposting itself gives the 1000 ms cadence; once isFinishing is true the task
                // stops reposting.
                mMainHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * The overlay's text: state, bitrates, frame size and rate. Bitrates are divided by 1000 with
     * integer division, so 1,234,567 shows as 1234 kbps.
     */
    static String playInfo(int state, QNRTPlayerStats stats, QNSize frameSize) {
        // Example: a videoBitrate of 2,500,000 with a 1280 by 720 frame gives "2500kbps" and
        // "1280x720". With null stats, all three stats lines show 0.
        return "STATE: " + readablePlayState(state)
                + "\n音频码率: " + (stats == null ? 0 : stats.audioBitrate / 1000) + "kbps"
                + "\n视频码率: " + (stats == null ? 0 : stats.videoBitrate / 1000) + "kbps"
                + "\n视频大小: " + (frameSize == null ? 0 : frameSize.width)
                + "x" + (frameSize == null ? 0 : frameSize.height)
                + "\n视频帧率: " + (stats == null ? 0 : stats.frameRate) + "fps";
    }

    static String readablePlayState(int state) {
        // Any state code other than these six constants maps to "UNKNOWN".
        switch (state) {
            case QNRTPlayer.STATE_IDLE:
                return "STATE_IDLE";
            case QNRTPlayer.STATE_INIT:
                return "STATE_INIT";
            case QNRTPlayer.STATE_READY:
                return "STATE_READY";
            case QNRTPlayer.STATE_PLAYING:
                return "STATE_PLAYING";
            case QNRTPlayer.STATE_STOP:
                return "STATE_STOP";
            case QNRTPlayer.STATE_ERROR:
                return "STATE_ERROR";
            default:
                return "UNKNOWN";
        }
    }
}
