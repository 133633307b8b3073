// Stand-in for the real-time player library, which no registry serves: a TextureView the player renders into.
package com.qiniu.droid.rtplayer.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class QNTextureView extends TextureView {

    public QNTextureView(Context context) {
        super(context);
    }

    public QNTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
