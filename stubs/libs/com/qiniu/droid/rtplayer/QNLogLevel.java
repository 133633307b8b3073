// Stand-in for the real-time player library, which no registry serves: log levels of the player.
package com.qiniu.droid.rtplayer;

public enum QNLogLevel {
    INFO
}
