// Stand-in for the Android tool-kit library, which no registry serves: system bar sizes.
package com.tamsiree.rxkit;

import android.content.Context;

public class RxBarTool {

    /** The status bar's height in px, from the system's dimension (0 if it has none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
