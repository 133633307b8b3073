/*
 * Events MQService reports: connection lost, connect failure, connect success and each arriving
 * message.
 */
package com.daltetix.pro.smartcar.framework.mqtt;

public interface IMQMessageCallback {
    void onDisConnected();

    void onConnectError(Throwable throwable);

    void onConnected();

    void onMessageArrived(String topic, String content);
}
