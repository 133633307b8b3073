/*
 * Adapts HTTP results delivered through Reactive Streams into simple callbacks. subscriberResponse
 * wraps an HttpCallback for single results, and subscriberResponseWithPage wraps a
 * PageHttpCallback for paged lists. Both request unbounded demand on subscribe and map network
 * exceptions to user-facing messages through buildErrorMsg. ApiExceptions with code 401, 4003 or
 * 4005 go to onNextError, while every other error goes to onFailed with code -1. Code -2 is used
 * only by the paged subscriber, to report an empty page.
 */
package com.daltetix.pro.smartcar.framework.http;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.utils.DataUtils;
import com.daltetix.pro.smartcar.utils.ToolUtil;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Description 处理网络请求成功失败的方法
 */
public class RxHttpResult {

    /**
     * Passed to onFailed for every failure, whatever the real cause or server code.
     */
    private static final int DEFAULT_ERROR_CODE = -1;

    /**
     * Sent through onFailed only for an empty page, so callers can tell no data from an error by
     * this code.
     */
    private static final int DEFAULT_SUCCESS_CODE = -2;

    /**
     * 网络请求结果订阅者
     * 封装成功失败方法
     *
     * @param callback
     * @param <T>
     * @return
     */
    public static <T> Subscriber<HttpResult<T>> subscriberResponse(final HttpCallback<T> callback) {
        return new Subscriber<HttpResult<T>>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Requests without limit, so the publisher may emit every item with no further
                // demand signals.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof ConnectException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof NoRouteToHostException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof UnknownHostException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof SocketTimeoutException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof ApiException) {
                    ApiException apiException = (ApiException) t;
                    // Only these three codes reach onNextError with their own code; any other
                    // ApiException code is reported as onFailed with -1 and the exception's
                    // message.
                    if (apiException.getmErrorCode() == ApiErrorCode.UNAUTHORIZED_PAST || apiException.getmErrorCode() == ApiErrorCode.USER_REPETITION_FILTER || apiException.getmErrorCode() == ApiErrorCode.USER_REPETITION) {
                        callback.onNextError(apiException.getmErrorCode(), buildErrorMsg(t));
                    } else {
                        callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                    }
                } else {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(HttpResult<T> result) {
                if (result == null) {
                    requestFailed(callback, "");
                    return;
                }

                // getStatus is a nullable Integer, so it is null-checked before comparing; this
                // branch reports getResult, not getData. Example: status 200 with a non-null
                // result calls onSuccess at once, even if statusCode differs.
                if (result.getStatus() != null && result.getStatus() == 200 && result.getResult() != null) {
                    callback.onSuccess(result.getResult(), result.getMessage());
                    return;
                }

                // Example: statusCode 200 with data as an empty list and isSuccess true gives
                // onFailed(-1, ""); with isSuccess false, the server message is passed instead. A
                // non-empty list or non-list data goes to requestSuccess.
                if (result.getStatusCode() == 200) {
                    if (result.getData() instanceof List) {
                        if (((List) result.getData()).isEmpty()) {
                            if (result.isSuccess()) {
                                requestFailed(callback, "");
                            } else {
                                requestFailed(callback, result.getMessage());
                            }
                        } else {
                            requestSuccess(callback, result);
                        }
                    } else {
                        requestSuccess(callback, result);
                    }
                }
                else {
                    // When statusCode is not 200, isSuccess alone decides between success and
                    // failure.
                    if (result.isSuccess()) {
                        requestSuccess(callback, result);
                    } else {
                        requestFailed(callback, result.getMessage());
                    }
                }
            }
        };
    }

    /**
     * 封装分页订阅者
     *
     * @param callback
     * @param <T>
     * @return
     */
    public static <T> Subscriber<HttpResult<PageData<T>>> subscriberResponseWithPage(final PageHttpCallback<List<T>> callback) {
        return new Subscriber<HttpResult<PageData<T>>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof ConnectException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof NoRouteToHostException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof UnknownHostException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof SocketTimeoutException) {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                } else if (t instanceof ApiException) {
                    ApiException apiException = (ApiException) t;
                    if (apiException.getmErrorCode() == ApiErrorCode.UNAUTHORIZED_PAST || apiException.getmErrorCode() == ApiErrorCode.USER_REPETITION_FILTER || apiException.getmErrorCode() == ApiErrorCode.USER_REPETITION) {
                        callback.onNextError(apiException.getmErrorCode(), buildErrorMsg(t));
                    } else {
                        callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                    }
                } else {
                    callback.onFailed(DEFAULT_ERROR_CODE, buildErrorMsg(t));
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(HttpResult<PageData<T>> result) {
                // Each check below returns early, so only a 200 response with non-null data and at
                // least one item reaches onSucccess.
                if (result == null) {
                    callback.onFailed(DEFAULT_ERROR_CODE, "");
                    return;
                }

                if (result.getStatusCode() != 200) {
                    callback.onFailed(DEFAULT_ERROR_CODE, result.getMessage());
                    return;
                }

                if (result.getData() == null) {
                    callback.onFailed(DEFAULT_ERROR_CODE, result.getMessage());
                    return;
                }

                if (DataUtils.isEmpty(result.getData().getItems())) {
                    // An empty or missing item list is reported as code -2 with an empty message
                    // rather than as a success.
                    callback.onFailed(DEFAULT_SUCCESS_CODE, "");
                    return;
                }

                // total arrives as a string and is converted with DataUtils.paseInt. The message
                // is "成功" when isSuccess is true, otherwise the server's message. Example: total
                // "37" with 10 items reports count 37 and those items.
                callback.onSucccess(DataUtils.paseInt(result.getData().getTotal()), result.getData().getItems(),
                        result.isSuccess() ? "成功" : result.getMessage());
            }
        };
    }


    /**
     * 构建错误信息
     *
     * @param throwable
     * @return
     */
    private static String buildErrorMsg(Throwable throwable) {
        // Starts from the throwable's own message, so an ApiException keeps the text it was built
        // with, and other unlisted types pass their message through, which may be null.
        String errorMsg = throwable.getMessage();

        if (throwable instanceof ConnectException) {
            errorMsg = "无法连接到网络，请检查手机网络是否畅通";
        } else if (throwable instanceof NoRouteToHostException
                || throwable instanceof UnknownHostException) {
            errorMsg = "无法连接到服务器，请检查手机网络或者联系管理员";
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = "无法连接到服务器";
        }

        return errorMsg;
    }

    private static <T> void requestSuccess(HttpCallback<T> callback, HttpResult<T> result) {
        // Skips reporting when no callback is given; a null result is reported as a failure.
        if (callback == null) {
            return;
        }

        if (result == null) {
            callback.onFailed(DEFAULT_ERROR_CODE, "");
        } else {
            // Both branches call onSuccess the same way, so anything reaching here is reported as
            // success whatever isSuccess returns.
            if (result.isSuccess()) {
                callback.onSuccess(result.getData(), result.getMessage());
            } else {
                callback.onSuccess(result.getData(), result.getMessage());
            }
        }
    }

    private static <T> void requestFailed(HttpCallback<T> callback, String errorMessage) {
        if (callback == null) {
            return;
        }

        callback.onFailed(DEFAULT_ERROR_CODE, errorMessage);
    }

    /**
     * Default callback that shows failure and onNextError messages via ToolUtil.showTip with the
     * application instance and ignores success; subclass it to override only onSuccess.
     */
    public static class SimpleHttpCallback<T> implements HttpCallback<T> {

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            ToolUtil.showTip(SmartCarApplication.getInstance(), errorMessage);
        }

        @Override
        public void onNextError(int errorCode, String msg) {
            ToolUtil.showTip(SmartCarApplication.getInstance(), msg);
        }

        @Override
        public void onSuccess(T t, String message) {

        }
    }

    /**
     * Callback for subscriberResponse: onSuccess gets the result data and server message, onFailed
     * gets code -1 with a message, and onNextError gets 401, 4003 or 4005.
     */
    public interface HttpCallback<T> {

        void onSuccess(T t, String msg);

        void onFailed(int errorCode, String errorMessage);

        /*返回非正常错误码处理事件*/
        void onNextError(int errorCode, String msg);

    }

    /**
     * Paged counterpart, used with T as a list: onSucccess gets the parsed total, the items and a
     * message, while onFailed uses -1 for errors and -2 for an empty page.
     */
    public interface PageHttpCallback<T> {

        void onSucccess(int count, T t, String msg);

        void onFailed(int errorCode, String errorMessage);

        /*返回非正常错误码处理事件*/
        void onNextError(int errorCode, String msg);

    }

}
