package com.daltetix.pro.smartcar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;

import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

/**
 * Starts the backend stand-in once per JVM, points the app at it, and waits for answers on the main looper.
 */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the backend stand-in (once) and points BaseUrl and HttpLayer at it. */
    public static void useServer() {
        // each Robolectric sandbox (class loader) runs its own server
        BaseUrl.getInstance().baseUrl = "http://127.0.0.1:" + ApiServer.start(0) + "/";
        BaseUrl.getInstance().updateUrl = BaseUrl.getInstance().baseUrl + "api/common/app/newVersion";
        HttpLayer.getInstance().init();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
