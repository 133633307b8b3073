// Stand-in for the crash-recovery library, which no registry serves: an uncaught-exception handler that reports to a callback and restarts the app.
package com.suning.recovery.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.suning.recovery.callback.RecoveryCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Recovery {

    private static final String TAG = "Recovery";

    /**
     * What a silent recovery does after a crash: start the main page again (the one mode stood in).
     */
    public enum SilentMode {
        RESTART
    }

    private static volatile Recovery sInstance;

    private Context mContext;
    private boolean mDebug;
    private boolean mRecoverInBackground;
    private Class<? extends Activity> mMainPage;
    private RecoveryCallback mCallback;
    private boolean mSilent;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Recovery() {
    }

    public static Recovery getInstance() {
        if (sInstance == null) {
            synchronized (Recovery.class) {
                if (sInstance == null) {
                    sInstance = new Recovery();
                }
            }
        }
        return sInstance;
    }

    /** In debug mode the crash is also written to the log. */
    public Recovery debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    /** Whether to recover when the app crashed while none of its activities was in front. */
    public Recovery recoverInBackground(boolean recoverInBackground) {
        mRecoverInBackground = recoverInBackground;
        return this;
    }

    /** Starting again the activities that were open (true) is not stood in: BaseInit asks for false. */
    public Recovery recoverStack(boolean recoverStack) {
        return this;
    }

    public Recovery mainPage(Class<? extends Activity> clazz) {
        mMainPage = clazz;
        return this;
    }

    public Recovery callback(RecoveryCallback callback) {
        mCallback = callback;
        return this;
    }

    public Recovery silent(boolean enabled, SilentMode mode) {
        mSilent = enabled;
        return this;
    }

    /** The silent mode that matches the settings made so far: a restart. */
    public SilentMode getRecoveryMode(Context context) {
        return SilentMode.RESTART;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handle(thread, throwable));
    }

    private void handle(Thread thread, Throwable throwable) {
        report(throwable);
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        boolean inForeground = state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (mSilent && (inForeground || mRecoverInBackground)) {
            recover();
        } else if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void report(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        if (mDebug) {
            Log.e(TAG, stackTrace);
        }
        if (mCallback == null) {
            return;
        }
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        mCallback.stackTrace(stackTrace);
        mCallback.cause(String.valueOf(root.getMessage()));
        StackTraceElement[] elements = root.getStackTrace();
        if (elements.length > 0) {
            StackTraceElement top = elements[0];
            mCallback.exception(root.getClass().getName(), top.getClassName(), top.getMethodName(), top.getLineNumber());
        } else {
            mCallback.exception(root.getClass().getName(), "", "", -1);
        }
        mCallback.throwable(throwable);
        mCallback.doSomething();
    }

    private void recover() {
        if (mMainPage != null) {
            mContext.startActivity(new Intent(mContext, mMainPage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
