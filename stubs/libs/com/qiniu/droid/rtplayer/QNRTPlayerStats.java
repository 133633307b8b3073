// Stand-in for the real-time player library, which no registry serves: playing statistics.
package com.qiniu.droid.rtplayer;

public class QNRTPlayerStats {

    /**
     * bits per second
     */
    public int audioBitrate;
    public int videoBitrate;
    /**
     * frames per second
     */
    public int frameRate;
}
