// Stand-in for the real-time player library, which no registry serves: the player the app drives.
package com.qiniu.droid.rtplayer;

import com.qiniu.droid.rtplayer.render.QNSurfaceView;
import com.qiniu.droid.rtplayer.render.QNTextureView;

/**
 * States: 0 idle, 1 init, 2 ready, 3 playing, 4 stop, 5 error.
 * Infos: 0 first video frame shown, 2 video frame size (QNSize), 5 statistics (QNRTPlayerStats).
 */
public interface QNRTPlayer {

    int STATE_IDLE = 0;
    int STATE_INIT = 1;
    int STATE_READY = 2;
    int STATE_PLAYING = 3;
    int STATE_STOP = 4;
    int STATE_ERROR = 5;

    int INFO_FIRST_VIDEO_FRAME_RENDERED = 0;
    int INFO_VIDEO_SIZE = 2;
    int INFO_STATS = 5;

    void initPlayer(QNRTPlayerSetting setting);

    void setEventListener(EventListener listener);

    void setSurfaceRenderWindow(QNSurfaceView view);

    void setSurfaceRenderWindow(QNTextureView view);

    void playUrl(QNRTPlayerUrl url);

    void stopPlay();

    void muteAudio(boolean mute);

    void muteVideo(boolean mute);

    void configurePlayer(QNConfiguration configuration);

    int getPlayerState();

    void releasePlayer();

    interface EventListener {
        void onPlayerStateChanged(int state);

        void onPlayerInfo(int info, Object extra);

        void onPlayerError(QNError error);
    }
}
