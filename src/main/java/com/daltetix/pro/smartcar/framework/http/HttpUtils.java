/*
 * Synchronous HTTP helpers on the shared OkHttp client. post sends a JSON string with a token
 * Authorization header and can map the JSON object reply onto a class with Gson, while get returns
 * the raw Response. Both block the calling thread, so they must not run on Android's main thread.
 */
package com.daltetix.pro.smartcar.framework.http;

import com.daltetix.pro.smartcar.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description 七牛的网络请求方法
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json");

    public static <T> T post(String url, String token, String json) throws IOException {
        return post(url, token, json, null);
    }

    public static <T> T post(String url, String token, String json, Class<T> klass)
            throws IOException {
        // Line feeds are stripped from the token, so a token ending in a newline is sent without
        // it; carriage returns are kept.
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "Qiniu " + token.replaceAll("[\n]", ""))
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(JSON, json))
                .build();
        OkHttpClient okHttpClient =  OkHttpUtils.getInstance().getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        // The status code is not checked. With a class, the body must parse as a JSON object or
        // Gson throws; without one, the response is closed and null returned.
        if(klass!=null){
            String body = response.body().string();
            JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
            return new Gson().fromJson(jsonObject, klass);
        }else {
            response.close();
            return null;
        }
    }

    public static Response get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient =  OkHttpUtils.getInstance().getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        // The caller owns the returned Response and must close it.
        return call.execute();
    }

}
