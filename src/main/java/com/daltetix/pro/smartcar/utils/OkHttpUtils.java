/*
 * Hands out one process-wide OkHttpClient with 30-second connect, read and write timeouts, built
 * lazily on first request and rebuilt after the debug flag changes. In debug mode the client
 * carries an interceptor that logs the request line and a small non-multipart body, then the
 * response code, URL, elapsed time and up to 64 KB of the response body. The mode and the client
 * are both guarded by the singleton's lock, so setDebugMode and getOkHttpClient never interleave.
 * setDebugMode must run before the first getOkHttpClient for that client to get the logging.
 */
package com.daltetix.pro.smartcar.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 全局共用的OkHttpClient；开发模式下附加日志拦截器
 */
public class OkHttpUtils {

    private static final String TAG = "OkHttp";
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * Byte cap for logged bodies: 64 * 1024 = 65,536.
     */
    private static final long MAX_LOG_BODY = 64 * 1024;

    private static OkHttpUtils mInstance;

    /**
     * Null until the first getOkHttpClient, and again after setDebugMode changes the flag.
     */
    private OkHttpClient mOkHttpClient;

    private boolean mDebugMode;

    private OkHttpUtils() {
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * 模式改变后，下次getOkHttpClient重新创建客户端
     */
    public synchronized void setDebugMode(boolean debugMode) {
        // Only a real change drops the client, so repeated calls with the same value keep it;
        // clients already handed out keep their old interceptors.
        if (mDebugMode != debugMode) {
            mOkHttpClient = null;
        }
        mDebugMode = debugMode;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (mDebugMode) {
                builder.addInterceptor(new LogInterceptor());
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * 打印请求与响应
     */
    private static class LogInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            StringBuilder sb = new StringBuilder();
            sb.append("--> ").append(request.method()).append(' ').append(request.url());
            RequestBody body = request.body();
            // contentLength() is -1 when the length is unknown, which passes this check, so such
            // bodies are still buffered and logged; multipart bodies are never logged.
            if (body != null && body.contentLength() <= MAX_LOG_BODY && !isMultipart(body)) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                sb.append('\n').append(buffer.readString(Charset.forName("UTF-8")));
            }
            LogUtils.d(TAG, sb.toString());

            long start = System.nanoTime();
            Response response;
            try {
                // A failed call is logged and rethrown unchanged, so callers see the same
                // IOException as without the interceptor.
                response = chain.proceed(request);
            } catch (IOException e) {
                LogUtils.e(TAG, "<-- HTTP FAILED: " + e);
                throw e;
            }
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            LogUtils.d(TAG, "<-- " + response.code() + ' ' + response.request().url()
                    + " (" + tookMs + "ms)\n" + response.peekBody(MAX_LOG_BODY).string());
            return response;
        }

        private static boolean isMultipart(RequestBody body) {
            // A body without a content type counts as not multipart.
            return body.contentType() != null && "multipart".equals(body.contentType().type());
        }
    }
}
