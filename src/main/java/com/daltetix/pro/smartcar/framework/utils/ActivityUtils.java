/*
 * Static helpers that open another activity from a given activity, optionally with extras and
 * optionally closing the caller. The plain and for-result variants share one pattern: build an
 * explicit intent for the target class, copy any bundle into it, start it, then finish the caller
 * if asked.
 */
package com.daltetix.pro.smartcar.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

    public static void jumpActivity(final Activity context, final Class<? extends Activity> targetClass,
                                    final boolean finish) {

        // Passing null as the bundle means the intent carries no extras.
        jumpActivity(context, targetClass, null, finish);
    }

    public static void jumpActivity(final Activity context, final Class<? extends Activity> targetClass, final Bundle bundle,
                                    final boolean finish) {

        final Intent intent = new Intent(context, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
        // The caller is finished only after the start request is made, so the target is launched
        // before the current activity closes.
        if (finish) {
            context.finish();
        }
    }

    public static void jumpActivityForResult(final Activity context, final Class<? extends Activity> targetClass,
                                             final int requestCode, final boolean finish) {

        jumpActivityForResult(context, targetClass, null, requestCode, finish);
    }

    public static void jumpActivityForResult(final Activity context, final Class<? extends Activity> targetClass,
                                             final Bundle bundle, final int requestCode, final boolean finish) {

        final Intent intent = new Intent(context, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // The request code is returned with the result so the caller can tell which launch
        // produced it.
        context.startActivityForResult(intent, requestCode);
        if (finish) {
            context.finish();
        }
    }
}
