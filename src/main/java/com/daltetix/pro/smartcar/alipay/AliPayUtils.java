package com.daltetix.pro.smartcar.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the payment service's sign-in and payment calls. Both block, so they run on a worker
 * thread, and the answer is handed to Back on the main thread.
 */
public class AliPayUtils {

    /**
     * resultStatus of a finished payment or a granted authorisation.
     */
    private static final String STATUS_SUCCESS = "9000";

    /**
     * result_code inside an authorisation result that carries a usable auth_code.
     */
    private static final String AUTH_RESULT_CODE_OK = "200";

    public interface Back {
        /**
         * Sign-in passes the auth code, payment passes the result string.
         */
        void success(String result);

        void failed();
    }

    /**
     * Asks the user to authorise with the server-signed authInfo. On success Back gets the
     * auth_code, which the server exchanges for the user.
     */
    public static void login(Activity activity, String authInfo, Back back) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
            String authCode = getAuthCode(result);
            handler.post(() -> {
                if (authCode != null) {
                    back.success(authCode);
                } else {
                    back.failed();
                }
            });
        }).start();
    }

    /**
     * Pays the server-signed order string. Only resultStatus 9000 counts as paid.
     */
    public static void startPay(Activity activity, String orderInfo, Back back) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            handler.post(() -> {
                if (result != null && STATUS_SUCCESS.equals(result.get("resultStatus"))) {
                    back.success(result.get("result"));
                } else {
                    back.failed();
                }
            });
        }).start();
    }

    /**
     * The auth_code of a granted authorisation, or null. The result string is
     * "key=value&key=value...", where a value may be wrapped in double quotes.
     */
    private static String getAuthCode(Map<String, String> result) {
        if (result == null || !STATUS_SUCCESS.equals(result.get("resultStatus")) || result.get("result") == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : result.get("result").split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                fields.put(pair.substring(0, index), unquote(pair.substring(index + 1)));
            }
        }
        String authCode = fields.get("auth_code");
        if (!AUTH_RESULT_CODE_OK.equals(fields.get("result_code")) || authCode == null || authCode.isEmpty()) {
            return null;
        }
        return authCode;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
