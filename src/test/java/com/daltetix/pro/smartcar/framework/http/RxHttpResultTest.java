/*
 * Feeds RxHttpResult's subscribers a result or an error directly and reads back the one line a
 * Recorder wrote, so each assertion pins both the callback chosen and its arguments. answer drives
 * the single-item subscriber through onNext, and page drives the paged one. error sends the same
 * throwable to both subscribers and checks that they agree before returning. The last test posts
 * to a local ApiServer and then inspects the shared OkHttp connection pool.
 */
package com.daltetix.pro.smartcar.framework.http;

import static org.junit.Assert.assertEquals;

import com.daltetix.pro.smartcar.utils.OkHttpUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ConnectionPool;

import org.junit.Test;
import org.reactivestreams.Subscriber;

import standin.server.ApiServer;

/**
 * The rules by which RxHttpResult turns an answer or an error into a callback.
 */
public class RxHttpResultTest {

    /** Writes each callback as one line. */
    static class Recorder<T> implements RxHttpResult.HttpCallback<T>, RxHttpResult.PageHttpCallback<T> {
        /**
         * Holds only the latest callback, since each one overwrites it, and stays null if none
         * fires. Building it with string concatenation prints a null item as "null", which is how
         * "success null m" arises.
         */
        String call;

        @Override
        public void onSuccess(T t, String msg) {
            call = "success " + t + " " + msg;
        }

        /**
         * The paged success callback puts the total count first, so "page 12 [a, b] m" reads as
         * count 12, the items, then the message.
         */
        @Override
        public void onSucccess(int count, T t, String msg) {
            call = "page " + count + " " + t + " " + msg;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            call = "failed " + errorCode + " " + errorMessage;
        }

        @Override
        public void onNextError(int errorCode, String msg) {
            call = "next " + errorCode + " " + msg;
        }
    }

    /**
     * Builds the second response shape, which uses statusCode, success, data and message, and
     * leaves status and result unset.
     */
    private static <T> HttpResult<T> second(int statusCode, boolean success, T data, String message) {
        HttpResult<T> result = new HttpResult<>();
        result.setStatusCode(statusCode);
        result.setSuccess(success);
        result.setData(data);
        result.setMessage(message);
        return result;
    }

    /**
     * Calls onNext directly on the subscriber, with no scheduler in between, so the assertion
     * relies on the callback having run by the time onNext returns.
     */
    private static <T> String answer(HttpResult<T> result) {
        Recorder<T> recorder = new Recorder<>();
        RxHttpResult.subscriberResponse(recorder).onNext(result);
        return recorder.call;
    }

    /**
     * Runs each error through both subscriber kinds, so every error case below covers the single
     * and the paged path. The explicit <Object> type is needed because the page recorder takes
     * List<Object>.
     */
    private static String error(Throwable t) {
        Recorder<Object> recorder = new Recorder<>();
        RxHttpResult.subscriberResponse(recorder).onError(t);
        String single = recorder.call;
        Recorder<List<Object>> pageRecorder = new Recorder<>();
        RxHttpResult.<Object>subscriberResponseWithPage(pageRecorder).onError(t);
        assertEquals(single, pageRecorder.call);
        return single;
    }

    private static String page(HttpResult<PageData<String>> result) {
        Recorder<List<String>> recorder = new Recorder<>();
        Subscriber<HttpResult<PageData<String>>> subscriber = RxHttpResult.subscriberResponseWithPage(recorder);
        subscriber.onNext(result);
        return recorder.call;
    }

    @Test
    public void firstShapeNeedsStatus200AndAResult() {
        HttpResult<String> result = new HttpResult<>();
        result.setStatus(200);
        result.setResult("r");
        result.setMessage("m");
        assertEquals("success r m", answer(result));
        // without a result the second shape decides: statusCode 0, not successful
        result.setResult(null);
        // The failure code in every failed case here is -1, and the message set on the result is
        // kept.
        assertEquals("failed -1 m", answer(result));
    }

    @Test
    public void secondShapeWithStatusCode200() {
        // With statusCode 200 the success flag is ignored: false still yields success with data
        // "d", and a null data also succeeds.
        assertEquals("success d m", answer(second(200, false, "d", "m")));
        assertEquals("success null m", answer(second(200, true, null, "m")));
        assertEquals("success [a] m", answer(second(200, true, Arrays.asList("a"), "m")));
        // an empty list fails, with the message only when the server said it failed
        assertEquals("failed -1 ", answer(second(200, true, new ArrayList<String>(), "m")));
        assertEquals("failed -1 m", answer(second(200, false, new ArrayList<String>(), "m")));
    }

    @Test
    public void otherStatusCodesFollowSuccessFlag() {
        // For any other status code the success flag decides the outcome, and a failure carries
        // the server's message with code -1. A null result fails with -1 and an empty message
        // rather than throwing.
        assertEquals("success d m", answer(second(500, true, "d", "m")));
        assertEquals("failed -1 wrong", answer(second(500, false, "d", "wrong")));
        assertEquals("failed -1 ", answer(null));
    }

    @Test
    public void networkErrorsGetFixedMessages() {
        // Each of these network exception types maps to its own fixed message regardless of its
        // own text "x". Any other throwable falls back to its own message, here "other".
        assertEquals("failed -1 无法连接到网络，请检查手机网络是否畅通", error(new ConnectException("x")));
        assertEquals("failed -1 无法连接到服务器，请检查手机网络或者联系管理员", error(new UnknownHostException("x")));
        assertEquals("failed -1 无法连接到服务器", error(new SocketTimeoutException("x")));
        assertEquals("failed -1 other", error(new IllegalStateException("other")));
    }

    @Test
    public void onlyThreeServerCodesReachOnNextError() {
        // ApiException codes 401, 4003 and 4005 go to onNextError with the server's text kept.
        // Code 500 goes to onFailed with -1.
        assertEquals("next 401 expired", error(new ApiException(ApiErrorCode.UNAUTHORIZED_PAST, "expired")));
        assertEquals("next 4003 twice", error(new ApiException(ApiErrorCode.USER_REPETITION_FILTER, "twice")));
        assertEquals("next 4005 dup", error(new ApiException(ApiErrorCode.USER_REPETITION, "dup")));
        assertEquals("failed -1 busy", error(new ApiException(500, "busy")));
    }

    @Test
    public void pageRules() {
        PageData<String> data = new PageData<>(Arrays.asList("a", "b"), "1", "2", "10", "12");
        // The reported count 12 is the last PageData argument. When success is true the message is
        // replaced by a fixed text, and when it is false "m" passes through, but both still reach
        // the page callback.
        assertEquals("page 12 [a, b] 成功", page(second(200, true, data, "m")));
        assertEquals("page 12 [a, b] m", page(second(200, false, data, "m")));
        // A status code other than 200 fails even when success is true. Null data fails with -1.
        // An empty item list fails with -2 and an empty message.
        assertEquals("failed -1 m", page(second(500, true, data, "m")));
        assertEquals("failed -1 m", page(second(200, true, null, "m")));
        assertEquals("failed -2 ", page(second(200, true,
                new PageData<String>(Collections.emptyList(), "1", "0", "10", "0"), "m")));
        assertEquals("failed -1 ", page(null));
    }

    @Test
    public void postWithoutAClassHandsItsConnectionBack() throws IOException {
        ConnectionPool pool = OkHttpUtils.getInstance().getOkHttpClient().connectionPool();
        // ApiServer.start(0) returns the port that goes into the URL. A post with no result class
        // returns null.
        assertEquals(null, HttpUtils.post("http://127.0.0.1:" + ApiServer.start(0) + "/api/car/talk/gb-a2", "t", "{}"));
        // Exactly one connection exists in the pool and it is idle, which shows the post's
        // response was released back to the pool.
        assertEquals(1, pool.connectionCount());
        assertEquals(1, pool.idleConnectionCount());
    }
}
