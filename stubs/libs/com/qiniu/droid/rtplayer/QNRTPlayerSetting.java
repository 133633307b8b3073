// Stand-in for the real-time player library, which no registry serves: settings given to initPlayer.
package com.qiniu.droid.rtplayer;

public class QNRTPlayerSetting {

    private QNLogLevel logLevel = QNLogLevel.INFO;

    public QNRTPlayerSetting setLogLevel(QNLogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
