// Stand-in for the payment service's sign-in SDK: no service is behind it, so it never authorises.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every authorisation with resultStatus 6002 (no connection to the service).
 */
public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return refusal();
    }

    /** The service's result map for no connection; PayTask answers it too. */
    static Map<String, String> refusal() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
