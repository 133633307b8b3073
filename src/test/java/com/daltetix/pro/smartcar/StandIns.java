package com.daltetix.pro.smartcar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/**
 * Starts the backend stand-in, points the app at it, signs a new user in, and waits for answers on the main looper.
 */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the backend stand-in (once per sandbox) and points BaseUrl and HttpLayer at it. */
    public static void useServer() {
        // ButterKnife takes clicks again from a task on the main looper; Robolectric drops the tasks a
        // previous test left, so a click at the end of one test would leave every later click ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // each Robolectric sandbox (class loader) runs its own server
        BaseUrl.getInstance().baseUrl = "http://127.0.0.1:" + ApiServer.start(0) + "/";
        BaseUrl.getInstance().updateUrl = BaseUrl.getInstance().baseUrl + "api/common/app/newVersion";
        HttpLayer.getInstance().init();
    }

    /** Off: the app's requests go to a closed port and fail as without a network. On: to the stand-in again. */
    public static void network(boolean on) {
        BaseUrl.getInstance().baseUrl = on ? "http://127.0.0.1:" + ApiServer.start(0) + "/" : "http://127.0.0.1:1/";
        // HttpLayer keeps the Api it made first: it is made again from the new address
        ReflectionHelpers.setField(HttpLayer.getInstance(), "mApi", null);
        HttpLayer.getInstance().init();
    }

    private static int mobiles;

    /** A mobile number that no other test in this run uses. */
    public static String newMobile() {
        return String.format("137%08d", (System.nanoTime() / 1000 + ++mobiles) % 100000000L);
    }

    /** Registers a new user (password "secret1") through the Api and stores its sign-in as LoginHelper does. */
    public static UserInfo signIn() {
        useServer();
        Api api = HttpLayer.getInstance().getApi();
        String mobile = newMobile();
        api.getSmscode(SendSmsRequest.builder().mobile(mobile).stype("11").build().toMap()).blockingFirst();
        api.register(mobile, "secret1", ApiServer.lastSmsCode(mobile, "11"), "").blockingFirst();
        UserInfo info = api.pwdLogin(LoginRequest.builder().mobile(mobile).password("secret1").build().toMap())
                .blockingFirst().getData();
        Context context = RuntimeEnvironment.getApplication();
        ShareUtils.putString(context, AuthStorage.DB_TOKEN, info.getToken());
        LoginHelper.updateUserInfo(context, info);
        return info;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
