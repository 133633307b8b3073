// Stand-in for the payment service's sign-in SDK: no service is behind it, so it never authorises unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/**
 * Answers every authorisation with resultStatus 6002 (no connection to the service). Only a
 * test's call to setTestAnswer changes that.
 */
public class AuthTask {

    private static final StandInAnswer testAnswer = new StandInAnswer();

    public AuthTask(Activity activity) {
    }

    /**
     * For tests only: the answer later authV2 calls give, as the service's result map
     * (resultStatus, result, memo). Null puts back the refusal.
     */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer.set(answer);
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return testAnswer.get();
    }
}
