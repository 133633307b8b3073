/*
 * Builds the list-shaped body for querying a device's history properties, with fixed dashboard,
 * dimension, measurement and object values and a nested Params that carries the device id.
 */
package com.daltetix.pro.smartcar.model.request;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
public class QueryStateRequest {
    /**
     * One shared instance that every getRequest call reuses and overwrites, so a list returned
     * earlier shows the latest device id.
     */
    private static List<QueryStateRequest> REQUEST = new ArrayList<>(1);

    static {
        REQUEST.add(new QueryStateRequest(""));
    }

    @Getter
    private String dashboard = "device";
    @Getter
    private String dimension = "history";
    @Getter
    private String measurement = "properties";
    @Getter
    private String object = "SmartCar";

    @Getter
    private Params params;

    public QueryStateRequest(String deviceId) {
        this.params = new Params();
        this.params.deviceId = deviceId;
    }

    public static List<QueryStateRequest> getRequest(String deviceId) {
        REQUEST.get(0).getParams().setDeviceId(deviceId);
        return REQUEST;
    }

    @Setter
    @Getter
    @ToString
    public static class Params {
        private String deviceId;
        private int history = 1;
    }
}
