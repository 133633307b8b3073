// Stand-in for the payment service's payment SDK: no service is behind it, so it never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/**
 * Answers every payment with resultStatus 6002 (no connection to the service).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return AuthTask.refusal();
    }
}
