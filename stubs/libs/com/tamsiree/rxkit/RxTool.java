// Stand-in for the Android tool-kit library, which no registry serves: holds the application Context for the other tools.
package com.tamsiree.rxkit;

import android.content.Context;

public class RxTool {

    private static Context sContext;

    /** Call once from Application.onCreate. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new NullPointerException("RxTool.init(Context) must be called first, from the Application");
        }
        return sContext;
    }
}
