// Stand-in helper for the payment service's SDK: the answer its sign-in and payment tasks give, as no service is behind them.
package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The result map (resultStatus, result, memo) one kind of task gives: resultStatus 6002 (no
 * connection to the service) unless a test set an answer.
 */
final class StandInAnswer {

    private Map<String, String> testAnswer;

    /**
     * Null puts back the refusal.
     */
    void set(Map<String, String> answer) {
        testAnswer = answer;
    }

    /**
     * @return a copy of the answer a test set, or the refusal while there is none
     */
    Map<String, String> get() {
        if (testAnswer != null) {
            return new HashMap<>(testAnswer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
