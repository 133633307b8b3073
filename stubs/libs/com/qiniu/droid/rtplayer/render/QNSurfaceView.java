// Stand-in for the real-time player library, which no registry serves: the view the player renders into (a plain View here).
package com.qiniu.droid.rtplayer.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The stand-in player shows its frame as this view's background colour.
 */
public class QNSurfaceView extends View {

    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
