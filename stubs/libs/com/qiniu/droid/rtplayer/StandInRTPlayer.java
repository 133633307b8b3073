// Stand-in for the real-time player library, which no registry serves: a player with no media that walks through the states a real one reports.
package com.qiniu.droid.rtplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qiniu.droid.rtplayer.render.QNSurfaceView;
import com.qiniu.droid.rtplayer.render.QNTextureView;

/**
 * There is no stream behind it: it accepts webrtc://, rtmp:// and http(s):// addresses, reports
 * ready, then after CONNECT_DELAY_MS playing, the frame size and the first frame, and, once a
 * statistics interval is configured under "QNPlayConfStat", statistics at that interval. Any other
 * address ends in the error state. Every event reaches the listener on the main thread. Its
 * "frame" is one colour, FRAME_COLOR, painted as the render view's background while video shows.
 */
class StandInRTPlayer implements QNRTPlayer {

    static final long CONNECT_DELAY_MS = 300;

    /**
     * The nominal stream the stand-in pretends to receive.
     */
    static final int FRAME_WIDTH = 1280;
    static final int FRAME_HEIGHT = 720;
    static final int FRAME_RATE = 25;
    static final int VIDEO_BITRATE = 1200000;
    static final int AUDIO_BITRATE = 64000;

    static final int FRAME_COLOR = 0xFF2E4A62;

    static final int ERROR_EMPTY_URL = 1;
    static final int ERROR_UNSUPPORTED_URL = 2;

    private static final String CONF_STAT = "QNPlayConfStat";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private View renderView;
    private int state = STATE_IDLE;
    private boolean audioMuted;
    private boolean videoMuted;
    private long statIntervalMs;
    private boolean released;

    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            changeState(STATE_PLAYING);
            info(INFO_VIDEO_SIZE, new QNSize(FRAME_WIDTH, FRAME_HEIGHT));
            if (!videoMuted) {
                showFrame(true);
                info(INFO_FIRST_VIDEO_FRAME_RENDERED, null);
            }
            scheduleStats();
        }
    };

    private final Runnable statsTask = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING || statIntervalMs <= 0) {
                return;
            }
            QNRTPlayerStats stats = new QNRTPlayerStats();
            stats.audioBitrate = audioMuted ? 0 : AUDIO_BITRATE;
            stats.videoBitrate = videoMuted ? 0 : VIDEO_BITRATE;
            stats.frameRate = videoMuted ? 0 : FRAME_RATE;
            info(INFO_STATS, stats);
            handler.postDelayed(this, statIntervalMs);
        }
    };

    StandInRTPlayer(Context context) {
    }

    /**
     * The setting, and with it the log level, is ignored in this stub, whereas the library's
     * player applies the setting it is given when it initialises.
     */
    @Override
    public void initPlayer(QNRTPlayerSetting setting) {
        released = false;
        state = STATE_INIT;
    }

    @Override
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurfaceRenderWindow(QNSurfaceView view) {
        renderView = view;
    }

    @Override
    public void setSurfaceRenderWindow(QNTextureView view) {
        renderView = view;
    }

    @Override
    public void playUrl(QNRTPlayerUrl url) {
        if (released) {
            return;
        }
        handler.removeCallbacks(connectTask);
        handler.removeCallbacks(statsTask);
        showFrame(false);
        final String address = url == null ? null : url.getURL();
        if (address == null || address.trim().isEmpty()) {
            fail(ERROR_EMPTY_URL, "播放地址为空");
            return;
        }
        String lower = address.trim().toLowerCase();
        // Only the scheme is checked here: the library's player has to reach the stream before it
        // plays. This stub instead reports playing for any address with one of these prefixes,
        // even one where nothing is served.
        if (!(lower.startsWith("webrtc://") || lower.startsWith("rtmp://")
                || lower.startsWith("http://") || lower.startsWith("https://"))) {
            fail(ERROR_UNSUPPORTED_URL, "不支持的播放地址：" + address);
            return;
        }
        handler.post(() -> {
            changeState(STATE_READY);
            handler.postDelayed(connectTask, CONNECT_DELAY_MS);
        });
    }

    @Override
    public void stopPlay() {
        handler.removeCallbacks(connectTask);
        handler.removeCallbacks(statsTask);
        showFrame(false);
        if (state == STATE_READY || state == STATE_PLAYING) {
            handler.post(() -> changeState(STATE_STOP));
        }
    }

    @Override
    public void muteAudio(boolean mute) {
        audioMuted = mute;
    }

    @Override
    public void muteVideo(boolean mute) {
        boolean wasMuted = videoMuted;
        videoMuted = mute;
        if (mute) {
            showFrame(false);
        } else if (wasMuted && state == STATE_PLAYING) {
            handler.post(() -> {
                showFrame(true);
                info(INFO_FIRST_VIDEO_FRAME_RENDERED, null);
            });
        }
    }

    @Override
    public void configurePlayer(QNConfiguration configuration) {
        Object interval = configuration.getConfigure(CONF_STAT);
        if (interval instanceof Number) {
            statIntervalMs = ((Number) interval).longValue();
            scheduleStats();
        }
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public void releasePlayer() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        showFrame(false);
        state = STATE_IDLE;
        listener = null;
        renderView = null;
    }

    private void scheduleStats() {
        handler.removeCallbacks(statsTask);
        if (state == STATE_PLAYING && statIntervalMs > 0) {
            handler.postDelayed(statsTask, statIntervalMs);
        }
    }

    private void showFrame(boolean show) {
        if (renderView != null) {
            renderView.setBackgroundColor(show ? FRAME_COLOR : Color.TRANSPARENT);
        }
    }

    private void fail(int code, String description) {
        showFrame(false);
        handler.post(() -> {
            changeState(STATE_ERROR);
            if (listener != null) {
                listener.onPlayerError(new QNError(code, description));
            }
        });
    }

    private void changeState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onPlayerStateChanged(newState);
        }
    }

    private void info(int info, Object extra) {
        if (listener != null) {
            listener.onPlayerInfo(info, extra);
        }
    }
}
