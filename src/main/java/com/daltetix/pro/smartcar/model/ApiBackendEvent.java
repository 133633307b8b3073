/*
 * Builder-made value holding a request URL, sign, params and the class to parse the response into.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Builder;
import lombok.Data;

@SuppressWarnings("rawtypes")
@Builder
@Data
public class ApiBackendEvent {

    private String url;

    private String sign;

    private String params;

    private Class<?> dataCls;

}
