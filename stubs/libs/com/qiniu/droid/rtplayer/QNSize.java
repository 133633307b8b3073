// Stand-in for the real-time player library, which no registry serves: a video frame size.
package com.qiniu.droid.rtplayer;

public class QNSize {

    public int width;
    public int height;

    public QNSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
