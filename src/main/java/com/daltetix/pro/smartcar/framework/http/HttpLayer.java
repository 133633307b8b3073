/*
 * Lazily created singleton that builds the app's Retrofit instance and hands out cached service
 * proxies, plus static helpers that turn objects, strings or string maps into request bodies. init
 * must run after BaseUrl.init, because it reads the base address from there. It must also run
 * before getApi or getCtrlApi, which call create on the Retrofit built here. The OkHttp client
 * comes from OkHttpUtils, whose debug flag is first set from the same development flag.
 */
package com.daltetix.pro.smartcar.framework.http;

import android.util.Log;

import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.api.CarCtrlApi;
import com.daltetix.pro.smartcar.utils.GsonUtils;
import com.daltetix.pro.smartcar.utils.LogUtils;
import com.daltetix.pro.smartcar.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description 网络请求层级类
 */
public class HttpLayer {

    private static HttpLayer mInstance;

    private Retrofit mRetrofit;

    private Api mApi;

    private CarCtrlApi mCarCtrlApi;

    private boolean mDevelopMode;


    public static HttpLayer getInstance() {
        if (mInstance == null) {
            mInstance = new HttpLayer();
        }
        return mInstance;
    }

    private HttpLayer() {

    }

    public HttpLayer setDevelopMode(boolean developMode) {
        mDevelopMode = developMode;
        return this;
    }

    /**
     * 创建网络请求协议及服务器地址信息
     */
    public void init() {
        initRetrofit();
    }

    /**
     * 配置网络请求协议及服务器地址信息
     */
    private void initRetrofit() {
        // Done before the client is fetched below, so the flag is already in place when the client
        // is read.
        OkHttpUtils.getInstance().setDebugMode(mDevelopMode);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(BaseUrl.getInstance().baseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(CustomGsonConverterFactory.create());
        builder.client(OkHttpUtils.getInstance().getOkHttpClient());
        mRetrofit = builder.build();
    }

    /**
     * 获取主程序的请求接口
     */
    public Api getApi() {
        // Created once and then reused; if init runs again later, the cached proxy stays bound to
        // the earlier Retrofit.
        if (mApi == null) {
            mApi = mRetrofit.create(Api.class);
        }
        return mApi;
    }

    /**
     * 获取车辆控制的请求接口
     */
    public CarCtrlApi getCtrlApi() {
        if (mCarCtrlApi == null) {
            mCarCtrlApi = mRetrofit.create(CarCtrlApi.class);
        }
        return mCarCtrlApi;
    }

    /**
     * 获取Retrofit
     */
    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * 创建请求报文体
     *
     * @param object
     * @return
     */
    public static RequestBody createRequestBody(Object object) {
        String content = GsonUtils.getInstance().toJson(object);
        // The body is logged in develop mode only.
        LogUtils.d("long","longfly_http："+content);
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
    }

    public static Map<String, RequestBody> generateRequestBody(Map<String, String> data) {
        Map<String, RequestBody> maps = new HashMap<String, RequestBody>();
        // Each entry becomes a separate multipart/form-data part under the same key. A null value
        // is sent as an empty string, and an empty map gives an empty result.
        for (String key : data.keySet()) {
            RequestBody reqBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                    data.get(key) == null ? "" : data.get(key));
            maps.put(key, reqBody);
        }
        Log.d("long","longfly_http："+maps);
        return maps;
    }

    /**
     * Sends the string as given with no serialization, unlike the Object overload.
     */
    public static RequestBody createRequestBody(String content) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
    }
}
