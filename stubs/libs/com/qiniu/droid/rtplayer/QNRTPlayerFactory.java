// Stand-in for the real-time player library, which no registry serves: creates the player.
package com.qiniu.droid.rtplayer;

import android.content.Context;

public class QNRTPlayerFactory {

    public static QNRTPlayer createQNRTPlayer(Context context) {
        return new StandInRTPlayer(context);
    }
}
