// Stand-in for the real-time player library, which no registry serves: an error reported to the listener.
package com.qiniu.droid.rtplayer;

public class QNError {

    public int mCode;
    public String mDescription;

    public QNError(int code, String description) {
        this.mCode = code;
        this.mDescription = description;
    }
}
