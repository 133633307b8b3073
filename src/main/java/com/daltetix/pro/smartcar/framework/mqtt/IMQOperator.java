/*
 * Subscribe and publish calls that MQService exposes through getMQOperator, each forwarding to its
 * MQTT client.
 */
package com.daltetix.pro.smartcar.framework.mqtt;

public interface IMQOperator {
    void subscribe(String topic, int qos);

    void subscribe(String[] topics, int[] qos);

    void publish(String topic, byte[] payload, int qos, boolean retained);
}
