package com.daltetix.pro.smartcar.api;

import com.daltetix.pro.smartcar.framework.http.HttpResult;
import com.daltetix.pro.smartcar.model.PropertyData;
import com.daltetix.pro.smartcar.model.request.LightCtrlRequest;
import com.daltetix.pro.smartcar.model.request.QueryStateRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Description 车辆控制的请求接口
 * <p>
 * The drive calls are form POSTs of a request's toMap(), which holds the stored token under
 * "token". The device calls send their request as JSON and carry the platform key
 * AuthStorage.IOT_AUTH in the header IOT_AUTH_HEADER.
 */
public interface CarCtrlApi {

    String IOT_AUTH_HEADER = "X-Access-Token";

    /**
     * 结束驾驶，QuitDriveRequest(telecarGuid, exception)
     */
    @FormUrlEncoded
    @POST("api/car/quit")
    Flowable<HttpResult<String>> quitDrive(@FieldMap Map<String, Object> params);

    /**
     * 驾驶中扫码，ScanQrcodeRequest(content, types)
     */
    @FormUrlEncoded
    @POST("api/car/scanQrcode")
    Flowable<HttpResult<String>> scanQrcode(@FieldMap Map<String, Object> params);

    /**
     * 车灯控制，LightCtrlRequest(on, speed)
     */
    @Headers(IOT_AUTH_HEADER + ": " + AuthStorage.IOT_AUTH)
    @POST("api/car/{deviceId}/light")
    Flowable<HttpResult<String>> lightCtrl(@Path("deviceId") String deviceId, @Body LightCtrlRequest request);

    /**
     * 查询车辆属性（剩余时间、电量、速度），QueryStateRequest.getRequest(deviceId)
     */
    @Headers(IOT_AUTH_HEADER + ": " + AuthStorage.IOT_AUTH)
    @POST("api/car/state")
    Flowable<HttpResult<List<PropertyData>>> queryState(@Body List<QueryStateRequest> request);
}
