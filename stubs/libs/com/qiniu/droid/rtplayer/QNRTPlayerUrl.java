// Stand-in for the real-time player library, which no registry serves: the address to play.
package com.qiniu.droid.rtplayer;

public class QNRTPlayerUrl {

    private String url;

    public void setURL(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
