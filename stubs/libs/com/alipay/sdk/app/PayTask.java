// Stand-in for the payment service's payment SDK: no service is behind it, so it never pays unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/**
 * Answers every payment with resultStatus 6002 (no connection to the service). Only a test's call
 * to setTestAnswer changes that.
 */
public class PayTask {

    private static final StandInAnswer testAnswer = new StandInAnswer();

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the answer later payV2 calls give, as the service's result map
     * (resultStatus, result, memo). Null puts back the refusal.
     */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer.set(answer);
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return testAnswer.get();
    }
}
