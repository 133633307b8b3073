/*
 * Mutable on/speed holder with chained setters that does not extend ApiRequest; getRequest hands
 * out one shared static instance.
 */
package com.daltetix.pro.smartcar.model.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class LightCtrlRequest {

    /**
     * Every caller of getRequest gets this same object, so on() and speed() change state seen by
     * all other holders.
     */
    private static LightCtrlRequest request = new LightCtrlRequest();

    private boolean on;

    private String speed;

    public static LightCtrlRequest getRequest() {
        return request;
    }

    /**
     * Returns this so calls chain, e.g. getRequest().on(true).speed(s) sets both fields on the
     * shared instance.
     */
    public LightCtrlRequest on(boolean on) {
        this.on = on;
        return this;
    }

    public LightCtrlRequest speed(String speed) {
        this.speed = speed;
        return this;
    }
}
