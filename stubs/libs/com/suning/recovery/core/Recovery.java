// Stand-in for the crash-recovery library, which no registry serves: an uncaught-exception handler that reports to a callback and restarts the app.
package com.suning.recovery.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.suning.recovery.callback.RecoveryCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class Recovery {

    private static final String TAG = "Recovery";

    /**
     * What a silent recovery does after a crash: start the main page again, or start again the
     * activities that were open (all of them, or only the top one).
     */
    public enum SilentMode {
        RESTART,
        RECOVER_ACTIVITY_STACK,
        RECOVER_TOP_ACTIVITY
    }

    private static volatile Recovery sInstance;

    private Context mContext;
    private boolean mDebug;
    private boolean mRecoverInBackground;
    private boolean mRecoverStack;
    private Class<? extends Activity> mMainPage;
    private RecoveryCallback mCallback;
    private boolean mSilent;
    private SilentMode mSilentMode = SilentMode.RESTART;

    private final List<Class<? extends Activity>> mActivityStack = new ArrayList<>();
    private int mStartedCount;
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

    /** Whether recovery starts again the activities that were open instead of the main page. */
    public Recovery recoverStack(boolean recoverStack) {
        mRecoverStack = recoverStack;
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
        mSilentMode = mode;
        return this;
    }

    /** The silent mode that matches the settings made so far: the activity stack or a restart. */
    public SilentMode getRecoveryMode(Context context) {
        return mRecoverStack ? SilentMode.RECOVER_ACTIVITY_STACK : SilentMode.RESTART;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new StackTracker());
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handle(thread, throwable));
    }

    private void handle(Thread thread, Throwable throwable) {
        report(throwable);
        boolean inForeground = mStartedCount > 0;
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
        List<Class<? extends Activity>> pages = new ArrayList<>();
        synchronized (mActivityStack) {
            if (mSilentMode == SilentMode.RECOVER_ACTIVITY_STACK) {
                pages.addAll(mActivityStack);
            } else if (mSilentMode == SilentMode.RECOVER_TOP_ACTIVITY && !mActivityStack.isEmpty()) {
                pages.add(mActivityStack.get(mActivityStack.size() - 1));
            }
        }
        if (pages.isEmpty()) {
            if (mMainPage == null) {
                return;
            }
            pages.add(mMainPage);
        }
        Intent[] intents = new Intent[pages.size()];
        for (int i = 0; i < intents.length; i++) {
            intents[i] = new Intent(mContext, pages.get(i));
        }
        intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivities(intents);
    }

    /** Keeps the classes of the open activities, oldest first, and counts those in front. */
    private class StackTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (mActivityStack) {
                mActivityStack.add(activity.getClass());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (mActivityStack) {
                int index = mActivityStack.lastIndexOf(activity.getClass());
                if (index >= 0) {
                    mActivityStack.remove(index);
                }
            }
        }
    }
}
